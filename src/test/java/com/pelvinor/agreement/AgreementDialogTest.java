/*
 * Robolectric tests for the two agreement dialogs. They cover sizes by orientation, default
 * labels, the linked agreement text, the check box gate on agree, the disagree label taken from
 * the channel, and setters applied on show. Each test reaches dialog views by tag through the
 * public lay field and records listener calls in clicks. The shared singleton's channel is reset
 * after every test because one test changes it and the instance outlives the test.
 */
package com.pelvinor.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinor.McSdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity and an empty click
     * log.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Expected sizes are computed from this display, so the assertions hold for whatever screen
     * the qualifiers give.
     */
    private final Display display = activity.getWindowManager().getDefaultDisplay();
    private final List<String> clicks = new ArrayList<>();

    @After
    public void resetChannel() {
        // umChannel lives on a process-wide singleton. Without this reset, one test's channel
        // would change the default labels seen in later tests.
        McSdkManager.getInstance().umChannel = "";
    }

    /**
     * The generic return lets callers assign the result straight to Button or CheckBox. A wrong
     * view type fails with ClassCastException at that assignment.
     */
    private static <T extends View> T view(View lay, String tag) {
        return lay.findViewWithTag(tag);
    }

    /**
     * The listener only logs which button fired, so a test can prove that a blocked click reached
     * no callback.
     */
    private AgreementDialogOne showOne() {
        AgreementDialogOne dialog = new AgreementDialogOne(activity);
        dialog.setOnClickBottomListener(new AgreementDialogOne.OnClickBottomListener() {
            public void onPositiveClick() {
                clicks.add("positive");
            }

            public void onNegtiveClick() {
                clicks.add("negtive");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void dialogOneShowsLogoLinksAndDefaultsAtFullWidthInPortrait() {
        AgreementDialogOne dialog = showOne();
        assertTrue(dialog.isShowing());
        // Portrait rule: the dialog takes full width, and the text area takes four fifths of the
        // width and half the height. For example, a 320 by 470 screen gives a text area 256 wide
        // and 235 high.
        assertEquals(display.getWidth(), dialog.lay.getLayoutParams().width);
        View scroll = view(dialog.lay, "scrollTextView_sdk");
        assertEquals(display.getWidth() * 4 / 5, scroll.getLayoutParams().width);
        assertEquals(display.getHeight() / 2, scroll.getLayoutParams().height);
        BitmapDrawable logo = (BitmapDrawable) view(dialog.lay, "title_image").getBackground();
        assertEquals(240, logo.getBitmap().getWidth());
        assertEquals("同意", ((Button) view(dialog.lay, "positive_sdk")).getText().toString());
        assertEquals("不同意", ((Button) view(dialog.lay, "negtive_sdk")).getText().toString());
        // Title and image stay hidden until they are set, as settersTakeEffectAtTheNextShow
        // checks.
        assertEquals(View.GONE, view(dialog.lay, "title_sdk").getVisibility());
        assertEquals(View.GONE, view(dialog.lay, "image_sdk").getVisibility());

        Spanned text = (Spanned) ((TextView) view(dialog.lay, "agree_text")).getText();
        // Dialog one's sentence ends with a full stop, unlike dialog two's.
        assertEquals("阅读并同意《用户服务协议》和《隐私政策》。", text.toString());
        ForegroundColorSpan[] colors = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Exactly two coloured ranges are expected, one for each policy name, and both must be
        // blue.
        assertEquals(2, colors.length);
        for (ForegroundColorSpan color : colors) {
            assertEquals(Color.BLUE, color.getForegroundColor());
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeSizesFollowEachDialogsRule() {
        // Guards that the land qualifier really swapped the axes. Otherwise the landscape sizes
        // below would be checked against a portrait screen.
        assertTrue(display.getWidth() > display.getHeight());
        AgreementDialogOne one = showOne();
        // In landscape, dialog one uses half the width for the dialog and the text area, and a
        // fifth of the height for the text. For example, 470 by 320 gives 235 wide and 64 high.
        assertEquals(display.getWidth() / 2, one.lay.getLayoutParams().width);
        View scroll = view(one.lay, "scrollTextView_sdk");
        assertEquals(display.getWidth() / 2, scroll.getLayoutParams().width);
        assertEquals(display.getHeight() / 5, scroll.getLayoutParams().height);

        AgreementDialogTwo two = new AgreementDialogTwo(activity);
        two.show();
        // Dialog two sizes from the height instead: 5/4 and 9/8 of it. A height of 320 gives
        // widths of 400 and 360.
        assertEquals(display.getHeight() * 5 / 4, two.lay.getLayoutParams().width);
        scroll = view(two.lay, "scrollTextView_sdk");
        assertEquals(display.getHeight() * 9 / 8, scroll.getLayoutParams().width);
        assertEquals(display.getHeight() / 5, scroll.getLayoutParams().height);
    }

    @Test
    public void dialogTwoShowsAgreeImageWithoutLabelAndItsPortraitSize() {
        AgreementDialogTwo dialog = new AgreementDialogTwo(activity);
        dialog.show();
        assertEquals(display.getWidth(), dialog.lay.getLayoutParams().width);
        // In portrait, dialog two's text area takes a third of the height, not dialog one's half.
        assertEquals(display.getHeight() / 3, view(dialog.lay, "scrollTextView_sdk").getLayoutParams().height);
        Button agree = view(dialog.lay, "positive_sdk");
        assertEquals("同意", agree.getText().toString());
        // The agree button keeps its text but gets a bitmap background, and the test pins that
        // bitmap's width.
        assertEquals(160, ((BitmapDrawable) agree.getBackground()).getBitmap().getWidth());
        assertEquals("阅读并同意《用户服务协议》和《隐私政策》",
                ((TextView) view(dialog.lay, "agree_text")).getText().toString());
    }

    @Test
    public void agreeNeedsTheBoxCheckedElseToastNamesTheGameType() {
        AgreementDialogOne dialog = showOne();
        // The game type set here ends the toast text, so the expected message finishes with it.
        dialog.setDialogGameType("冒险游戏");
        CheckBox box = view(dialog.lay, "agree_CheckBox");
        assertEquals(View.VISIBLE, box.getVisibility());
        assertFalse(box.isChecked());

        // With the box unchecked, the click shows a toast and must not reach the listener.
        view(dialog.lay, "positive_sdk").performClick();
        assertEquals("您需要勾选同意才能进入冒险游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(clicks.isEmpty());

        box.setChecked(true);
        view(dialog.lay, "positive_sdk").performClick();
        // Once the box is checked, exactly one positive call is logged.
        assertEquals(List.of("positive"), clicks);
    }

    @Test
    public void disagreeCallsBackAndTakesItsDefaultLabelFromTheChannelPrefix() {
        AgreementDialogOne dialog = showOne();
        Button disagree = view(dialog.lay, "negtive_sdk");
        // Disagree needs no check box state.
        disagree.performClick();
        assertEquals(List.of("negtive"), clicks);

        // The default label is chosen when show runs, so the channel is changed before each show.
        // The two prefixes give two different labels.
        McSdkManager.getInstance().umChannel = "XM_store";
        dialog.show();
        assertEquals("退出", disagree.getText().toString());
        McSdkManager.getInstance().umChannel = "OPPO_store";
        dialog.show();
        assertEquals("拒绝", disagree.getText().toString());
        // A label set through setNegtive wins over the channel default. The setter returns the
        // dialog, so show can be chained onto it.
        dialog.setNegtive("稍后").show();
        assertEquals("稍后", disagree.getText().toString());
    }

    @Test
    public void eachLinkOpensItsPolicy() {
        TextView agreeText = view(showOne().lay, "agree_text");
        Spanned text = (Spanned) agreeText.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Two clickable ranges are expected, each covering a policy name in brackets.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String phrase = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            // Clicking a span opens the matching policy, which McSdkManager shows as an
            // AlertDialog.
            link.onClick(agreeText);
            ShadowAlertDialog policy = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            // Drops one bracket character from each end, so 《隐私政策》 becomes 隐私政策, the title that
            // showPolicy sets.
            String title = phrase.substring(1, phrase.length() - 1);
            assertEquals(title, policy.getTitle().toString());
            // The message is the asset text, and the test assets are expected to begin with the
            // policy title.
            assertTrue(policy.getMessage().toString().startsWith(title));
        }
    }

    @Test
    public void settersTakeEffectAtTheNextShow() {
        AgreementDialogOne one = showOne();
        int icon = AgreementDialogOne.getResId(activity, "ic_launcher", "mipmap");
        // The setters chain. The assertions run after show, which is when their values appear in
        // the views.
        one.setTitle("提示").setMessage("请阅读").setPositive("进入").setImageResId(icon).setSingle(true).show();
        assertEquals("提示", ((TextView) view(one.lay, "title_sdk")).getText().toString());
        assertEquals(View.VISIBLE, view(one.lay, "title_sdk").getVisibility());
        assertEquals("请阅读", ((TextView) view(one.lay, "message_sdk")).getText().toString());
        assertEquals("进入", ((Button) view(one.lay, "positive_sdk")).getText().toString());
        assertNotNull(((ImageView) view(one.lay, "image_sdk")).getDrawable());
        assertEquals(View.VISIBLE, view(one.lay, "image_sdk").getVisibility());
        // Single mode hides both the disagree button and the divider beside it in dialog one.
        assertEquals(View.GONE, view(one.lay, "negtive_sdk").getVisibility());
        assertEquals(View.GONE, view(one.lay, "column_line_sdk").getVisibility());

        AgreementDialogTwo two = new AgreementDialogTwo(activity);
        two.show();
        two.setSingle(true).show();
        // Dialog two also hides the disagree button in single mode, but its divider stays visible.
        assertEquals(View.GONE, view(two.lay, "negtive_sdk").getVisibility());
        assertEquals(View.VISIBLE, view(two.lay, "column_line_sdk").getVisibility());
        two.setSingle(false).show();
        // Turning single off again brings the disagree button back at the next show.
        assertEquals(View.VISIBLE, view(two.lay, "negtive_sdk").getVisibility());
    }
}
