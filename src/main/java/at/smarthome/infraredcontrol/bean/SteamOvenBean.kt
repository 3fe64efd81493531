/*
 * Holds one text value and whether it is currently selected.
 */
package at.smarthome.infraredcontrol.bean

data class SteamOvenBean(
    var data: String,
    var isSelect: Boolean,
)
