package com.briralix.dialogs

import com.briralix.R

/**
 * One-time intro to the custom (polygon) zone editor: how to move, add and remove the markers.
 */
class FueCreateCustomZoneDialog : FueMainScreenDialog(R.layout.dialog_fue_create_custom_zone)
