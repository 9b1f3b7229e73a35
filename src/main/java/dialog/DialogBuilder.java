/*
 * Builds and shows a modal alert dialog with an optional title, message, input field, group area
 * and up to two buttons. Each instance is used in a fixed order: the constructor captures the
 * default display, build() inflates the layout and creates the Dialog, the setters fill in text
 * and listeners and raise the has* flags, and show() turns those flags into view visibility before
 * showing. The setters and show() work on views that build() creates, so build() has to run first.
 * Every button that the class wires up dismisses the dialog after a click.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.dialog.R;

public class DialogBuilder {
    public Context context;
    public Dialog dialog;
    public Display display;
    public LinearLayout bgLayout;
    public TextView titleView;
    public TextView messageView;
    public EditText inputEdit;
    public LinearLayout groupLayout;
    /**
     * Static accessor used inside the click listeners to reach the dialog field that belongs to
     * this builder.
     */
    public static Dialog getDialog(DialogBuilder builder) {
        return builder.dialog;
    }
    public TextView negativeButton;
    public TextView positiveButton;
    public ImageView bottomImage;

    public LinearLayout leftLayout;
    public LinearLayout rightLayout;
    public ImageView lineImage;
    /**
     * These flags start false, are only ever set to true by the setters, and are read only by
     * updateVisibility, so visibility is decided once, when show() is called.
     */
    public boolean hasTitle = false;
    public boolean hasMessage = false;
    public boolean hasInput = false;
    public boolean hasGroup = false;
    public boolean hasPositive = false;
    public boolean hasNegative = false;

    /**
     * The display is kept so that build() can size the dialog from the screen width.
     */
    public DialogBuilder(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    /**
     * Each call inflates fresh views and creates a new Dialog, replacing the previous ones, and
     * hides the title, message, input, group and divider so that only the parts requested later
     * become visible.
     */
    public DialogBuilder build() {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);

        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        inputEdit = (EditText) view.findViewById(R.id.edittxt_result);
        inputEdit.setVisibility(View.GONE);
        groupLayout = (LinearLayout) view.findViewById(R.id.dialog_Group);
        groupLayout.setVisibility(View.GONE);
        bottomImage = (ImageView) view.findViewById(R.id.dialog_marBottom);
        negativeButton = (TextView) view.findViewById(R.id.btn_neg);
        positiveButton = (TextView) view.findViewById(R.id.btn_pos);
        leftLayout = (LinearLayout) view.findViewById(R.id.ll_left);
        rightLayout = (LinearLayout) view.findViewById(R.id.ll_right);
        lineImage = (ImageView) view.findViewById(R.id.img_line);
        lineImage.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整bgLayout大小
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * .85), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public DialogBuilder setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Applies the flags that the setters collected, and it is called from show() just before the
     * dialog appears.
     */
    public final void updateVisibility() {
        // With neither a title nor a message, a default prompt string is shown as the title, so
        // the dialog is never empty.
        if (!hasTitle && !hasMessage) {
            titleView.setText(context.getString(R.string.prompt));
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasInput) {
            inputEdit.setVisibility(View.VISIBLE);
        }
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }
        // When the group area is shown, the bottom spacer image is hidden in its place.
        if (hasGroup) {
            groupLayout.setVisibility(View.VISIBLE);
            bottomImage.setVisibility(View.GONE);
        }
        // With no buttons set, a single confirm button is shown on the right, and clicking it only
        // dismisses the dialog.
        if (!hasPositive && !hasNegative) {
            positiveButton.setText(context.getString(R.string.confirm));
            rightLayout.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog(DialogBuilder.this).dismiss();
                }
            });
        }
        // The remaining cases cover each button combination: the divider line appears only when
        // both sides are visible.
        if (hasPositive && hasNegative) {
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            lineImage.setVisibility(View.VISIBLE);
        }
        if (hasPositive && !hasNegative) {
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.GONE);
            lineImage.setVisibility(View.GONE);
        }
        if (!hasPositive && hasNegative) {
            rightLayout.setVisibility(View.GONE);
            leftLayout.setVisibility(View.VISIBLE);
            lineImage.setVisibility(View.GONE);
        }
    }

    /**
     * An empty string shows a default contents text. Any other text is parsed with Html.fromHtml,
     * so markup such as <b> is rendered rather than shown literally.
     */
    public DialogBuilder setMessage(String msg) {
        hasMessage = true;
        if ("".equals(msg)) {
            messageView.setText(context.getString(R.string.contents));
        } else {
            messageView.setText(Html.fromHtml(msg));
        }
        return this;
    }

    /**
     * An empty label falls back to the cancel string.
     */
    public DialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText(context.getString(R.string.cancel));
        } else {
            negativeButton.setText(text);
        }
        // The caller's listener runs before the dismiss and is called without a null check, so
        // callers pass a non-null listener.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                getDialog(DialogBuilder.this).dismiss();
            }
        });
        return this;
    }

    /**
     * Mirrors setNegativeButton, with confirm as the default label; the listener runs first and
     * the dialog is then dismissed.
     */
    public DialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText(context.getString(R.string.confirm));
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                getDialog(DialogBuilder.this).dismiss();
            }
        });
        return this;
    }

    public DialogBuilder setTitle(String title) {
        hasTitle = true;
        // An empty title falls back to a default title string. Setting any title, even an empty
        // one, suppresses the prompt fallback in updateVisibility.
        if ("".equals(title)) {
            titleView.setText(context.getString(R.string.title));
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Visibility is applied here rather than in the setters, so the order in which the setters are
     * called does not matter.
     */
    public void show() {
        updateVisibility();
        if (dialog != null) dialog.show();
    }
}
