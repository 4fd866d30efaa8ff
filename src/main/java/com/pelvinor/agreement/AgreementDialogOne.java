/*
 * Shows a non-cancelable agreement dialog whose layout is inflated from a compiled XML file under
 * assets, with views looked up by tag rather than by id. The first show() runs onCreate, which
 * inflates and sizes the layout, binds the views in initView, applies the current settings in
 * refreshView and then wires the buttons in initEvent. show() then calls refreshView again, so
 * values given to the setters after creation still appear. The agreement line gets two blue,
 * clickable ranges, one for each bracketed title, and each range hands off to McSdkManager. The
 * positive button reaches the listener only while the checkbox is ticked, and config.txt can
 * pre-tick it.
 */
package com.pelvinor.agreement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvinor.McSdkManager;
import com.pelvinor.ui.Callback;

import java.io.IOException;
import java.io.InputStream;

public class AgreementDialogOne extends Dialog {
    /**
     * Receives both button clicks; while it is null neither button does anything, not even the
     * unchecked toast.
     */
    public OnClickBottomListener onClickBottomListener;
    private TextView agreeText;
    private CheckBox chkagree;
    private String message;
    /**
     * addTextClick searches the displayed copy of this text for the two bracketed titles, so the
     * click ranges follow wherever they sit in this string.
     */
    private String agreeTextContent = "阅读并同意《用户服务协议》和《隐私政策》。";
    private String title;
    private String positive;
    private String negtive;
    private TextView titleTv;
    private TextView messageTv;
    private Button negtiveBn;
    private Button positiveBn;
    private ImageView imageIv;
    private View columnLineView;
    /**
     * -1 means no icon; any other value is passed to setImageResource and makes the icon visible.
     */
    private int imageResId = -1;
    /**
     * Read once in the constructor; onCreate sizes the dialog and initView sizes the scroll area
     * from these two values.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * When true, refreshView hides both the negative button and the divider line between the
     * buttons.
     */
    private boolean isSingle = false;
    View lay;
    /**
     * Appended to the toast shown when the positive button is pressed while the checkbox is
     * unticked.
     */
    String gametype = "游戏";
    private Context actContext;

    /**
     * The context must be an Activity, because it is cast to reach the window manager for the
     * display size; any other Context throws ClassCastException here.
     */
    public AgreementDialogOne(Context context) {
        super(context);
        this.actContext = context;
        this.screenWidth = ((Activity) actContext).getWindowManager().getDefaultDisplay().getWidth();
        this.screenHeight = ((Activity) actContext).getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Runs once, from the first show(). Order matters: initView must fill the view fields before
     * refreshView and initEvent use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lay = getAssetsLayout("res/layout/common_dialog_layout_sdk_1.xml");
        // Requested before setContentView, because window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(lay);
        // Landscape gets half the screen width and portrait the full width, with the height
        // wrapping the content; e.g. 1920x1080 gives a 960 px wide dialog, and 1080x1920 gives
        // 1080 px.
        if (screenWidth > screenHeight) {
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(screenWidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT);
            vlp.gravity = Gravity.CENTER;
            lay.setLayoutParams(vlp);
        } else {
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            vlp.gravity = Gravity.CENTER;
            lay.setLayoutParams(vlp);
        }

        // Together with setCancelable(false) below, this means neither outside taps nor the back
        // key dismiss the dialog.
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
        setCancelable(false);
    }

    /**
     * 获取assets布局文件
     */
    public View getAssetsLayout(String filename) {
        // Prefixes the name with assets/, opens it as a compiled XML resource and inflates it; any
        // exception is printed and null is returned.
        View inflate = null;
        AssetManager am = actContext.getResources().getAssets();

        try {
            XmlResourceParser parser = am.openXmlResourceParser("assets/" + filename);
            LayoutInflater inflater = (LayoutInflater) actContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No parent is passed, so the root's own layout attributes are not applied; onCreate
            // sets FrameLayout params explicitly afterwards.
            inflate = inflater.inflate(parser, null);
            parser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }

    /**
     * 根据标签tag查找对应的View
     */
    public View getViewByTag(View viewGroup, Object tag) {
        // findViewWithTag searches this view and its descendants and returns null when no view
        // carries the tag.
        return viewGroup.findViewWithTag(tag);
    }

    /**
     * 根据名称和类型获取资源id
     */
    public static int getResId(Context context, String variableName, String resourceFolder) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package.
        return context.getResources().getIdentifier(variableName, resourceFolder, context.getPackageName());
    }

    /**
     * 未勾选同意时提示中显示的名称，默认为"游戏"
     *
     * @param gameType 名称
     */
    public void setDialogGameType(String gameType) {
        this.gametype = gameType;
    }

    /**
     * Must run after initView so that both button fields are set.
     */
    private void initEvent() {
        //确定按钮事件
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    // The checkbox acts as the gate: when it is unticked, a long toast ending with
                    // gametype is shown instead of calling onPositiveClick.
                    if (chkagree.isChecked()) {
                        onClickBottomListener.onPositiveClick();
                    } else {
                        Toast.makeText(actContext, "您需要勾选同意才能进入" + gametype, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        //取消、不同意按钮事件
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    //显示dialog的时候,按照设置的属性显示,未设置的使用默认
    private void refreshView() {
        //如果用户自定义title和message
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        // An empty message keeps whatever text the layout defines, and unlike the title the view
        // is never hidden.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
        // The plain text is set first so that addTextClick below can find each title's offset in
        // the displayed text.
        if (!TextUtils.isEmpty(agreeTextContent)) {
            agreeText.setText(agreeTextContent);
        }
        //如果设置按钮的文字
        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        } else {
            positiveBn.setText("同意");
        }
        if (!TextUtils.isEmpty(negtive)) {
            negtiveBn.setText(negtive);
        } else {
            // The default negative label depends on the channel prefix: XM and OPPO each get their
            // own word, and every other channel gets the generic one. umChannel must be non-null
            // here.
            if (McSdkManager.getInstance().umChannel.startsWith("XM")) {
                negtiveBn.setText("退出");
            } else if (McSdkManager.getInstance().umChannel.startsWith("OPPO")) {
                negtiveBn.setText("拒绝");
            } else {
                negtiveBn.setText("不同意");
            }
        }

        //如果设置图标
        if (imageResId != -1) {
            imageIv.setImageResource(imageResId);
            imageIv.setVisibility(View.VISIBLE);
        } else {
            imageIv.setVisibility(View.GONE);
        }
        //如果让两个按钮.变成一个按钮
        if (isSingle) {
            // The divider is hidden along with the negative button, so the positive button stands
            // alone.
            columnLineView.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
        } else {
            negtiveBn.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }

        //协议部分
        SpannableStringBuilder style = new SpannableStringBuilder();
        //设置文字
        style.append(agreeTextContent);

        //设置部分文字点击事件
        addTextClick(style, "《隐私政策》", new Callback() {
            @Override
            public void doCallBack() {
                McSdkManager.getInstance().ysxy(actContext);
            }
        });

        // Both calls add spans to one shared builder, so the second call keeps the spans added by
        // the first; each call looks up its own title, so their order does not change the ranges.
        addTextClick(style, "《用户服务协议》", new Callback() {
            @Override
            public void doCallBack() {
                McSdkManager.getInstance().yhxy(actContext);
            }
        });

    }

    //设置部分文字点击事件
    public void addTextClick(SpannableStringBuilder style, String target, Callback cb) {
        // Prints the current agreement text to standard output.
        System.out.println(agreeText.getText().toString());
        // The offset comes from the TextView's current text, not from style, so that text must
        // already hold agreeTextContent, as refreshView ensures. For example, 《用户服务协议》 starts at 5
        // and is 8 chars long, giving the range 5 to 13, and 《隐私政策》 gives 14 to 20.
        int start = agreeText.getText().toString().indexOf(target);
        int end = start + target.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                cb.doCallBack();
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either edge.
        style.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.setText(style);

        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLUE);
        // The blue color covers the same range as the click span. The builder is then set on the
        // TextView again together with LinkMovementMethod, which routes taps on the text to
        // ClickableSpan.onClick.
        style.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //点击事件生效
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        //配置给TextView
        agreeText.setText(style);
    }

    /**
     * On the first call super.show() creates the dialog, which already runs refreshView once; the
     * extra refreshView applies setters called since then and rebuilds the texts and spans on
     * every later show.
     */
    @Override
    public void show() {
        super.show();
        refreshView();
    }

    /**
     * Binds each view by its layout tag; a tag that is absent leaves its field null, and the later
     * calls on that field throw.
     */
    private void initView() {

        negtiveBn = (Button) getViewByTag(lay, "negtive_sdk");
        positiveBn = (Button) getViewByTag(lay, "positive_sdk");
        titleTv = (TextView) getViewByTag(lay, "title_sdk");
        messageTv = (TextView) getViewByTag(lay, "message_sdk");
        imageIv = (ImageView) getViewByTag(lay, "image_sdk");
        columnLineView = getViewByTag(lay, "column_line_sdk");
        agreeText = (TextView) getViewByTag(lay, "agree_text");
        chkagree = (CheckBox) getViewByTag(lay, "agree_CheckBox");

        // Check_Agree is read from config.txt in assets. "0" pre-ticks and hides the checkbox, so
        // the positive button passes straight through; any other value shows an unticked box.
        String config = McSdkManager.getInstance().getAssetFile(actContext,"config.txt");
        String checkAgree = McSdkManager.getInstance().getStr(config, "Check_Agree", "<string>", "</string>");

        if (checkAgree.equals("0")) {
            chkagree.setChecked(true);
            chkagree.setVisibility(View.GONE);
        } else {
            chkagree.setChecked(false);
            chkagree.setVisibility(View.VISIBLE);
        }

        FrameLayout scrollTextView = (FrameLayout) getViewByTag(lay, "scrollTextView_sdk");
        // The scroll area is half the width by a fifth of the height in landscape, and four fifths
        // of the width by half the height in portrait; e.g. 1920x1080 gives 960x216, and 1080x1920
        // gives 864x960.
        if (screenWidth > screenHeight) {
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(screenWidth / 2, screenHeight / 5);
            vlp.gravity = Gravity.CENTER;
            scrollTextView.setLayoutParams(vlp);
        } else {
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(screenWidth * 4 / 5, screenHeight / 2);
            vlp.gravity = Gravity.CENTER;
            scrollTextView.setLayoutParams(vlp);
        }
        ImageView logoTitle = (ImageView) getViewByTag(lay, "title_image");
        Bitmap background = getImageFromAssetsFile(actContext, "logo_title.png");
        // background is null when logo_title.png cannot be opened.
        logoTitle.setBackground(new BitmapDrawable(background));
    }

    /**
     * Decodes a whole asset file, named relative to the assets root, into a Bitmap; an IOException
     * is printed and yields null.
     */
    public Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }

    /**
     * Returns this so that the setters can be chained before show().
     */
    public AgreementDialogOne setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    public String getMessage() {
        return message;
    }

    /**
     * Setters only store their value; the views pick it up at the next refreshView, which show()
     * triggers.
     */
    public AgreementDialogOne setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public AgreementDialogOne setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public AgreementDialogOne setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public AgreementDialogOne setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public AgreementDialogOne setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public AgreementDialogOne setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    /**
     * Callback for the two buttons; onPositiveClick fires only while the checkbox is ticked.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();

    }
}
