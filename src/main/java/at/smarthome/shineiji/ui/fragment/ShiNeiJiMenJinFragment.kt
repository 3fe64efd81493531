/*
 * A fragment that shows the current device from BaseApplication.nowDeviceFriend and lets the user
 * call it, monitor it, manage faces, and work with a list of door entries. The door list is
 * requested by getData(), and the reply comes back through onDataCallback(). That reply fills the
 * shared list, which the adapter was built on. Monitoring takes several steps. First the
 * float-window permission is checked. Then GestureLockActivity is launched for a password.
 * onActivityResult() hashes that password and opens the floating monitor window. Tapping that
 * window swaps it for the full monitor screen. All delayed work goes through mHandler, and each
 * new post first clears whatever is pending.
 */
package at.smarthome.shineiji.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import at.smarthome.base.BaseApplication
import at.smarthome.base.bean.BackBase
import at.smarthome.base.bean.FriendInfo
import at.smarthome.base.communication.DataSendToServer
import at.smarthome.base.communication.SocketServer
import at.smarthome.base.inter.OnRecyclerViewItemClickListener
import at.smarthome.base.ui.ATFragment
import at.smarthome.base.utils.DensityUtils
import at.smarthome.base.utils.FloatWindowPermissionChecker
import at.smarthome.base.utils.MD5Util
import at.smarthome.base.utils.NetWorkUtils
import at.smarthome.base.utils.logger.Logger
import at.smarthome.base.views.SwipeRefreshLayout
import at.smarthome.base.views.VItemDecoration
import at.smarthome.shineiji.R
import at.smarthome.shineiji.adapter.RemoteAccessAdapter
import at.smarthome.shineiji.bean.RemoteAccessBean
import at.smarthome.shineiji.ui.GestureLockActivity
import at.smarthome.shineiji.ui.shineiji.CallActivityTransferActivity
import at.smarthome.shineiji.ui.shineiji.FaceManagerActivity
import at.smarthome.shineiji.ui.shineiji.QRCodeActivity
import at.smarthome.shineiji.ui.shineiji.RemoteUserOpenActivity
import at.smarthome.shineiji.utils.JsonCommand
import at.smarthome.shineiji.views.RemoteAccessPasswordDialog
import at.smarthome.shineiji.views.ShiNeiJiCameraMonitorWindow

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Locale

import org.json.JSONObject

class ShiNeiJiMenJinFragment : ATFragment(), OnRecyclerViewItemClickListener<RemoteAccessBean>, RemoteAccessAdapter.OnMonitorClickListener {

  private var adaper: RemoteAccessAdapter? = null
  private var dialog: RemoteAccessPasswordDialog? = null
  /**
   * Request code used to match the GestureLockActivity result in onActivityResult().
   */
  private val GETPASSFORMONITOR = 10
  /**
   * Bound to the main looper, so posted runnables can touch views and start activities. Cleared
   * before each new post and in onDestroy().
   */
  internal val mHandler = Handler(Looper.getMainLooper())
  private val gson = Gson()
  private val list = ArrayList<RemoteAccessBean>()
  /**
   * Read once when the fragment is constructed, so the device shown stays the same for the
   * fragment's lifetime even if the application's current device changes.
   */
  internal val friend: FriendInfo = BaseApplication.getInstance().nowDeviceFriend

  override fun onItemClick(view: View?, t: RemoteAccessBean?, position: Int) {
  }

  /**
   * Dispatches adapter button taps by type. 1 dials the entry for door monitoring, 2 opens a QR
   * code for its SIP account, 3 shows the password dialog, and 4 opens RemoteUserOpenActivity.
   * Other types and a null entry do nothing.
   */
  override fun onClick(type: Int, v: View?, rab: RemoteAccessBean?) {
    rab?.let {
      var sipAccountToCall = it.sip
      when (type) {
        1 -> {
          var intent = Intent(activity, CallActivityTransferActivity::class.java)
          intent.putExtra("tocallsomeone", true)
          intent.putExtra("cmd", "dail")
          intent.putExtra("to_username", sipAccountToCall)
          intent.putExtra("service_name", "public")
          intent.putExtra("type", "monitor")
          intent.putExtra("call_mode", "doorMonitor")
          var targetAccout = SocketServer.getTargetAccount()
          // For a "door" entry, the label becomes bieshu_door_machine when the target account and
          // the entry's SIP share the same prefix before their last 'n'. For example, "x1n2" and
          // "x1n7" both give "x1" and match. An 'n' at index 0, or no 'n' at all, keeps the plain
          // door_machine label.
          var name = if ("door" == rab.type) {
            var name = R.string.door_machine;
            if (!TextUtils.isEmpty(targetAccout) && !TextUtils.isEmpty(rab.sip)) {
              var gn_index = targetAccout.lastIndexOf('n')
              var dn_index = rab.sip.lastIndexOf('n')
              if (gn_index > 0 && dn_index > 0) {
                if (targetAccout.substring(0, gn_index).equals(rab.sip.substring(0, dn_index))) {
                  name = R.string.bieshu_door_machine
                }
              }
            }
            // Appends the hao2 format string filled with the entry's diffrent value to the chosen
            // label.
            getString(name) + String.format(getString(R.string.hao2), rab.diffrent)
          } else {
            getString(R.string.wall_machine) + String.format(getString(R.string.hao2), rab.diffrent)
          }
          intent.putExtra("name", name)
          startActivity(intent)
        }
        2 -> {
          var intent = Intent(activity, QRCodeActivity::class.java)
          intent.putExtra("sipString", sipAccountToCall)
          startActivity(intent)
        }
        3 -> {
          // A new dialog replaces the field on every tap and is bound to the tapped entry before
          // it is shown.
          dialog = RemoteAccessPasswordDialog(this.requireContext());
          dialog!!.setRemoteAsscessBean(it)
          dialog!!.show()
        }
        4 -> {
          var intent = Intent(activity, RemoteUserOpenActivity::class.java)
          intent.putExtra("rab", it)
          startActivity(intent)
        }
        else -> {

        }
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_shineiji_menjin, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    init()
  }

  fun init() {
    // Depends on the fragment's view already existing, which holds because init() runs from
    // onViewCreated().
    view!!.findViewById<CardView>(R.id.cardViewFace).setOnClickListener({
      var intent = Intent()
      intent.setClass(requireActivity(), FaceManagerActivity::class.java)
      startActivity(intent)
    })
    // Only a "mirror" device hides the monitor button and its divider line. A "gateway" device and
    // all other types keep them.
    if (friend.type == "gateway") {
      view!!.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.door_snj)
      view!!.findViewById<TextView>(R.id.tv_device).setText(resources.getString(R.string.shineiji))
    } else if (friend.type == "mirror") {
      view!!.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.door_mojing)
      view!!.findViewById<View>(R.id.v_line).visibility = View.GONE
      view!!.findViewById<ImageView>(R.id.iv_monitor).visibility = View.GONE
      view!!.findViewById<TextView>(R.id.tv_device).setText(resources.getString(R.string.at_mirror))
    } else {
      view!!.findViewById<TextView>(R.id.tv_device).setText(resources.getString(R.string.at_voice_gateway))
    }
    view!!.findViewById<TextView>(R.id.tv_device_name).setText(friend.friend_name)
    view!!.findViewById<ImageView>(R.id.iv_call).setOnClickListener(object : View.OnClickListener {
      override fun onClick(it: View) {
        // Clearing pending callbacks and then waiting 500 ms means a quick series of taps starts
        // only one call.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed(object : Runnable {
          override fun run() {
            //判断是否正在监控 如果正在监控不允许呼叫
            var intstance = ShiNeiJiCameraMonitorWindow.getIntstance()
            // A call is refused while the floating monitor window is showing.
            if (intstance.isShowing) {
              showToast(R.string.please_hang_up_monitor)
            } else if (NetWorkUtils.isNetworkAvailable(activity)) {
              //切换呼叫页面
              System.gc()
              callSomeOne(friend)
            } else {
              showToast(getString(R.string.net_work_wrong))
            }

          }
        }, 500)
      }
    })
    view!!.findViewById<ImageView>(R.id.iv_monitor).setOnClickListener(object : View.OnClickListener {
      override fun onClick(p0: View) {
        // If the permission check fails, permission is requested and nothing else happens, so the
        // user must tap again afterwards.
        if (!FloatWindowPermissionChecker.checkFloatWindowPermission2(activity)) {
          FloatWindowPermissionChecker.askForFloatWindowPermission(activity)
        } else {

          //弹出手势密码页面，获取监控用的密码
          var intent = Intent(activity, GestureLockActivity::class.java)
          intent.putExtra("flag", 5)
          // The password comes back in onActivityResult() under the "pass" extra.
          startActivityForResult(intent, GETPASSFORMONITOR)


        }
      }
    })

    var linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    view!!.findViewById<RecyclerView>(R.id.recyclerDoor).layoutManager = linearLayoutManager
    view!!.findViewById<RecyclerView>(R.id.recyclerDoor).addItemDecoration(VItemDecoration(DensityUtils.dip2px(activity, 10f)))
    // The adapter is given the same list instance that onDataCallback() later clears and refills.
    adaper = RemoteAccessAdapter(list, activity);
    adaper!!.setOnRecyclerViewItemClickListener(this)
    adaper!!.setOnMonitorClickListener(this)
    view!!.findViewById<RecyclerView>(R.id.recyclerDoor).adapter = adaper
    view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setColorSchemeColors(resources.getColor(R.color.theme_color));
    view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
      override fun onRefresh() {

        // Pull-to-refresh sends the same request, and the spinner is stopped when the reply
        // arrives.
        getData()

      }
    })
    // Fetches the door list as soon as the view is set up.
    getData()
  }

  private fun getData() {

    val instance = JsonCommand.getInstance()
    // This only sends the request; the reply arrives asynchronously in onDataCallback().
    DataSendToServer.sendToServerBySmarthome(instance.doorList)
  }

  override fun onDataCallback(jsonObject: JSONObject) {
    super.onDataCallback(jsonObject)
    try {
      Logger.json(jsonObject.toString())
      var base = gson.fromJson(jsonObject.toString(), BackBase::class.java)
      // Only "get_door_list" replies are handled; other message types pass through untouched.
      if ("get_door_list" == base.msg_type) {
        dismissDialogId(R.string.success)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        // If "data" is missing, optString() yields an empty string and Gson returns null. The list
        // then ends up empty.
        var listTemp = gson.fromJson<List<RemoteAccessBean>>(jsonObject.optString("data", ""), object : TypeToken<List<RemoteAccessBean>>() {

        }.type)
        // Clearing first makes each reply replace the entries rather than add to them. If parsing
        // throws before this point, the list and adapter keep their previous contents.
        list.clear()
        if (listTemp != null && !listTemp.isEmpty()) {
          list.addAll(listTemp)
        }
        //最后调一次刷新
        adaper!!.refreshAllData(list)

      }
    } catch (e: Exception) {
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Drops pending delayed runnables so they cannot start activities after the fragment is
    // destroyed.
    mHandler.removeCallbacksAndMessages(null)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Proceeds only for the monitor request, with RESULT_OK and a "pass" extra present.
    if (requestCode == GETPASSFORMONITOR && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("pass")) {
      //先获取一下密码
      var pass = data.getStringExtra("pass");
      if (!TextUtils.isEmpty(pass)) {
        // The password is sent as a lowercase MD5 string, and newPass is captured by the delayed
        // runnables below.
        pass = MD5Util.MD5(pass)
        var newPass = pass.toLowerCase(Locale.getDefault())
        // Cancels any pending delayed call or monitor start, so only this monitor start runs.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed(object : Runnable {
          override fun run() {
            if (NetWorkUtils.isNetworkAvailable(activity)) {
              //切换监控页面
              System.gc()

              var intstance = ShiNeiJiCameraMonitorWindow.getIntstance()
              // If the floating window is already showing, nothing new is opened.
              if (!intstance.isShowing) {
                ShiNeiJiCameraMonitorWindow.getIntstance().showShiNeijiMonitor("public", friend.friend, newPass);
                ShiNeiJiCameraMonitorWindow.getIntstance().setWindowClickListener(object : ShiNeiJiCameraMonitorWindow.WindowClickListener {
                  override fun clickWindow() {
                    // Tapping the floating window closes it. One second later the full monitor
                    // screen opens with the same hashed password. This post does not clear the
                    // handler first.
                    ShiNeiJiCameraMonitorWindow.onDestory()
                    mHandler.postDelayed(object : Runnable {
                      override fun run() {
                        monitorSomeOne(friend, newPass)
                      }
                    }, 1000)
                  }

                })

              }
            } else {
              showToast(getString(R.string.net_work_wrong))
            }
          }
        }, 500)
      }
    }
  }

  /**
   * 监控门禁
   */
  internal fun monitorSomeOne(dev: FriendInfo?, pass: String?) {
    // A null device does nothing. Unlike callSomeOne(), this sends type and call_mode "monitor"
    // together with the hashed password.
    if (dev != null) {
      val toUserName = dev.friend
      var intent = Intent(activity, CallActivityTransferActivity::class.java)
      intent.putExtra("tocallsomeone", true)
      intent.putExtra("cmd", "dail")
      intent.putExtra("to_username", toUserName)
      intent.putExtra("service_name", "public")
      intent.putExtra("type", "monitor")
      intent.putExtra("call_mode", "monitor")
      intent.putExtra("password", pass)
      intent.putExtra("name", dev.friend_name)
      startActivity(intent)
    }
  }

  /**
   * 呼叫门禁机
   *
   * @param dev
   */
  internal fun callSomeOne(dev: FriendInfo?) {
    // A null device does nothing. This is a plain call: type "now", call_mode "normal", and no
    // password.
    if (dev != null) {
      val toUserName = dev.friend
      var intent = Intent(activity, CallActivityTransferActivity::class.java)
      intent.putExtra("tocallsomeone", true)
      intent.putExtra("cmd", "dail")
      intent.putExtra("to_username", toUserName)
      intent.putExtra("service_name", "public")
      intent.putExtra("type", "now")
      intent.putExtra("call_mode", "normal")
      intent.putExtra("name", dev.friend_name)
      startActivity(intent)
    }
  }
}
