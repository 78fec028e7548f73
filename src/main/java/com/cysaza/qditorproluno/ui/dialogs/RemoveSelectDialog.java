/*
 * A pop-up that offers to remove the selected material or all of it, plus optional rotate and
 * aspect buttons. Each button's listener calls the matching RemoveSelectCallback method and then
 * cancels the dialog. showRotate, fixed in the constructor, decides whether the three extra
 * buttons get listeners or are hidden. It also decides whether updateOriginPreview changes any
 * views.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysaza.qditorproluno.effect.clip.EffectClip;
import com.cysaza.qditorproluno.effect.clip.FileClip;

// 部分素材移除对话框
public class RemoveSelectDialog extends PopupDialog {

    /**
     * The listener classes in this package read this field at click time.
     */
    RemoveSelectCallback callback;
    /**
     * This flag is also read later by updateOriginPreview, so the preview stays untouched whenever
     * the rotate buttons are hidden.
     */
    private boolean showRotate;

    public RemoveSelectDialog(Context context, boolean iShowRotate,
                              RemoveSelectCallback iCallback) {
        super(context);

        // The layout must be set before the findViewById calls below, which search the inflated
        // views.
        this.setContentView(com.cysaza.qditorproluno.Layouts.dialog_removeselect);

        this.callback = iCallback;
        this.showRotate = iShowRotate;

        findViewById(com.cysaza.qditorproluno.ViewIds.btn_remove_select).setOnClickListener(new RemoveSelectListener(this) );

        findViewById(com.cysaza.qditorproluno.ViewIds.btn_remove_all)
                .setOnClickListener(new RemoveAllListener(this));

        if (showRotate) {
            // 90度顺时针方向旋转
            findViewById(com.cysaza.qditorproluno.ViewIds.btn_rotate90)
                    .setOnClickListener(new Rotate90Listener(this));

            // 90度逆时针方向旋转
            findViewById(com.cysaza.qditorproluno.ViewIds.btn_rotate270)
                    .setOnClickListener(new Rotate270Listener(this));

            // 选择素材原始比例或全屏显示
            findViewById(com.cysaza.qditorproluno.ViewIds.btn_origin_aspect)
                    .setOnClickListener(new OriginAspectListener(this));

        } else {
            // GONE also drops the hidden buttons from the layout, so the remaining buttons close
            // up the space.
            findViewById(com.cysaza.qditorproluno.ViewIds.btn_rotate90).setVisibility(View.GONE);
            findViewById(com.cysaza.qditorproluno.ViewIds.btn_rotate270).setVisibility(View.GONE);
            findViewById(com.cysaza.qditorproluno.ViewIds.btn_origin_aspect).setVisibility(View.GONE);

        }
    }

    /**
     * When showRotate is true, the clip must be a FileClip, because the cast below throws for any
     * other EffectClip type.
     */
    public void updateOriginPreview(EffectClip fc) {
        if (showRotate) {
            ImageView imgOrigin = (ImageView) findViewById(com.cysaza.qditorproluno.ViewIds.imgOrigin);
            TextView txtOrigin = (TextView) findViewById(com.cysaza.qditorproluno.ViewIds.txtOrigin);

            // A clip that keeps its aspect gets the full-ratio icon and the cancel text, so the
            // button offers the opposite mode. Otherwise it gets the original-ratio icon and the
            // ok text.
            if (((FileClip)fc).keepAspect) {
                imgOrigin.setImageResource(com.cysaza.qditorproluno.DrawableRes.ic_popup_ratio_full);
                txtOrigin.setText(com.cysaza.qditorproluno.ResourceIds.btn_origin_aspect_cancel);
            } else {
                imgOrigin.setImageResource(com.cysaza.qditorproluno.DrawableRes.ic_popup_ratio_original);
                txtOrigin.setText(com.cysaza.qditorproluno.ResourceIds.btn_origin_aspect_ok);
            }
        }
    }
}
