/*
 * Declares a Dialog subclass whose one-argument constructor applies the R.style.wifiDialog theme
 * by default.
 */
package at.smarthome.infraredcontrol.views

import android.app.Dialog
import android.content.Context
import at.smarthome.infraredcontrol.R

class NumberDialog(
  private var mContext: Context,
  themeId: Int
) :
  Dialog(mContext, themeId) {
  private var mList = ArrayList<String>()

  constructor(context: Context) : this(context, R.style.wifiDialog)
}
