/*
 * Shows a picture-in-picture prompt whose layout and views are looked up by name. "guide" opens a
 * PipGuideInfoDialog, and "open" calls PipHelper.open and then closes this dialog. Every dismissal
 * notifies the shared static `dismissListener`, and a configured icon file is decoded into the
 * brand image view.
 */
package com.cydator.gamehelper

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.cydator.config.GameHelperConfig
import com.cydator.core.GameHelperSdk
import com.cydator.ui.ViewFinder
import com.cydator.pip.PipHelper
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.base.BaseDialogFragment

class PipGuideDialog : BaseDialogFragment() {

    companion object {
        @JvmField
        var dismissListener: GmtBoxViewListener? = null

        @JvmStatic
        private fun onGuideClick(dialog: PipGuideDialog, v: View) {
            val guideDialog = PipGuideInfoDialog()
            // Shown through the activity's fragment manager as a separate dialog, so this one
            // stays open underneath.
            guideDialog.show(dialog.activity.fragmentManager, "pip_guide")
        }

        @JvmStatic
        private fun onOpenClick(dialog: PipGuideDialog, v: View) {
            PipHelper.open(dialog.activity)
            // Allowing state loss lets the dialog close even after the activity has saved its
            // state.
            dialog.dismissAllowingStateLoss()
        }
    }

    override fun getLayoutName(): String = "gamehelper_pip_box_dialog"

    override fun initViews() {
        ViewFinder.findView("guide", rootView).setOnClickListener { v: View -> onGuideClick(this, v) }
        ViewFinder.findView("open", rootView).setOnClickListener { v: View -> onOpenClick(this, v) }

        val config: GameHelperConfig? = GameHelperSdk.config
        if (config != null && config.iconFile != null) {
            val iconView = ViewFinder.findView("gamehelper_pip_brand", rootView) as ImageView
            // If the file cannot be decoded, `decodeFile` returns null and the image view is left
            // empty.
            val iconBitmap = BitmapFactory.decodeFile(config.iconFile.path)
            iconView.setImageBitmap(iconBitmap)
        }
    }

    override fun onDismiss(di: DialogInterface) {
        super.onDismiss(di)
        // Because the listener is a companion field, it is shared by every instance and stays set
        // after dismissal.
        dismissListener?.onPanelDismiss()
    }
}
