/*
 * Robolectric tests that drive the package detail screen against the in-process test server from
 * ServerTestSupport, whose "packages" table the tests read and change directly. The open helper
 * launches a package through ScheduleDetailActivity.start, builds the activity from the recorded
 * intent and waits until the loading mask is gone. The tests then check the list texts, the links
 * the screen starts, cancelling, retry after a failed load, and editing the day note. The note
 * editor's 500-character limit is also checked. Tests share the server tables, so an edit made
 * before open changes what the screen loads.
 */
package ctrip.android.destination.schedule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.ServerTestSupport;
import ctrip.android.destination.schedule.model.SchedulePackageUIModel;
import ctrip.android.destination.schedule.model.SchedulePoiSummaryUIModel;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ScheduleDetailActivityTest extends ServerTestSupport {

    /**
     * Confirms the most recently shown alert dialog by clicking its positive button, so it must be
     * called right after the click that opened that dialog.
     */
    static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static JSONObject pkg(standin.TravelServer server, int id) {
        // Package ids start at 1 and are read by position, so id 1 is row 0 and id 2 is row 1;
        // this only holds while the table keeps its rows in id order.
        return server.table("packages").getJSONObject(id - 1);
    }

    /** Opens package id through the router's call and waits until it has loaded. */
    static ScheduleDetailActivity open(Activity host, int id) throws Exception {
        // The title argument is fixed to "行程"; start only records an intent on the host, and
        // startedActivity turns that intent into a running activity.
        ScheduleDetailActivity.start(host, "行程", id);
        final ScheduleDetailActivity activity = startedActivity(host, ScheduleDetailActivity.class);
        // The wait ends once the last child of the loading layout stops being a FrameLayout. The
        // failure test shows this also happens when the load fails and the retry view takes that
        // place.
        waitFor(() -> !(mask(activity) instanceof FrameLayout));
        return activity;
    }

    /** The last child of the loading layout: its mask while it shows one. */
    static View mask(Activity activity) {
        ViewGroup loading = (ViewGroup) activity.findViewById(R.id.schedule_detail_loading);
        // Reading the last child works because the mask is added on top of the content, so
        // whatever was added most recently tells what state the screen is in.
        return loading.getChildAt(loading.getChildCount() - 1);
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.schedule_detail_listView);
    }

    @Test
    public void showsPlacesWithDistancesAndActs() throws Exception {
        ScheduleDetailActivity activity = open(host, 1);
        ListView list = list(activity);
        // The list alternates the note header, each place with its optional intro, and the
        // distance to the next place. 王府井 is last, so no distance row follows it.
        assertEquals(Arrays.asList("点击编辑,输入当天游玩备忘", "故宫", "游玩简介: 明清两代的皇家宫殿。", "3.9公里", "天坛", "3.7公里", "王府井"),
                visibleTexts(list));

        click(activity.getActionBar().getCustomView().findViewById(R.id.schedule_map));
        // The map button opens a hybrid page whose path ends with the package id, here 1.
        assertEquals("hybrid://webapp/destination/journey/index.html#journeys/packagemap/1.html",
                shadowOf(activity).getNextStartedActivity().getDataString());
        click(activity.getActionBar().getCustomView().findViewById(R.id.schedule_share));
        // Sharing goes through a chooser, so the text sits on the send intent wrapped in the
        // chooser's EXTRA_INTENT rather than on the started intent itself.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("通过悦游行程决策器定制了行程，分享给你。 https://m.travel.example/webapp/you/journeys/package/1.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Position 1 is the first place, 故宫, because position 0 is the note header.
        list.performItemClick(null, 1, 1);
        assertEquals("hybrid://webapp/destination/ttd/index.html#sight/0/11.html?hideBrandTip=1&fromtype=1",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Cancelling needs the confirm dialog. After yes the screen finishes with a toast, and the
        // server keeps package 1 but empties its poiIds.
        click(activity.findViewById(R.id.cancel_schedule));
        yes();
        waitFor(activity::isFinishing);
        assertEquals("行程已被取消", ShadowToast.getTextOfLatestToast());
        assertTrue(pkg(server, 1).getJSONArray("poiIds").isEmpty());
    }

    @Test
    public void tapsOnNoteHeaderAndFooterOpenNothing() throws Exception {
        ScheduleDetailActivity activity = open(host, 1);
        ListView list = list(activity);
        // The first and last visible children are the note header and the footer, which must
        // ignore taps.
        for (View view : new View[]{list.getChildAt(0), list.getChildAt(list.getChildCount() - 1)}) {
            long time = SystemClock.uptimeMillis();
            // The touch point is the centre of the child in the list's own coordinates, the space
            // dispatchTouchEvent expects.
            float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
            // A real down/up pair 50 ms apart is sent instead of performItemClick, so the list's
            // own hit testing decides whether these rows react.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Idling a full second lets any delayed click or long-press callback run before the
            // next row is tapped and before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyPackageShowsCancelledAndFailureRetries() throws Exception {
        // Emptying poiIds before open makes package 2 load as a cancelled package, which shows the
        // cancelled label.
        pkg(server, 2).getJSONArray("poiIds").clear();
        assertEquals(View.VISIBLE, open(host, 2).findViewById(R.id.schedule_cancel_tv).getVisibility());

        // Package 3 is not in the table yet, so its load fails and the retry text appears inside
        // the loading layout.
        ScheduleDetailActivity activity = open(host, 3);
        assertTrue(visibleTexts(activity.findViewById(R.id.schedule_detail_loading)).contains("网络不给力，点击重新加载"));
        // Adding package 3 with one place (3001) and tapping the mask retries the load. ListView
        // counts header and footer views, so 3 covers them plus the single place.
        server.table("packages").add(JSONObject.parseObject("{\"packageId\": 3, \"note\": \"\", \"shareUrl\": \"\", \"poiIds\": [3001]}"));
        mask(activity).performClick();
        waitFor(() -> list(activity).getCount() == 3);
        assertTrue(visibleTexts(list(activity)).contains("西湖"));
    }

    @Test
    public void editDialogOpensNoteEditorWhoseNoteIsSavedAndShown() throws Exception {
        ScheduleDetailActivity activity = open(host, 2);
        // On the first opening of the edit dialog, its close button only dismisses it.
        click(activity.findViewById(R.id.edit_schedule));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.schedule_edit_close).performClick();
        assertFalse(dialog.isShowing());

        click(activity.findViewById(R.id.edit_schedule));
        ShadowDialog.getLatestDialog().findViewById(R.id.schedule_subject_view).performClick();
        // peek reads the for-result request without removing it, so the request can be handed back
        // later with the editor's result.
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        EditSubjectActivity editor = startedActivity(activity, EditSubjectActivity.class);
        EditText input = (EditText) editor.findViewById(R.id.schedule_edit_subject_editText);
        // The editor is prefilled with the note package 2 already has.
        assertEquals("带上相机", input.getText().toString());
        input.setText("早点出发");
        editor.findViewById(R.id.schedule_save).performClick();
        waitFor(editor::isFinishing);
        // Saving writes only the note; the place ids keep their order 2001, 2002.
        assertEquals("早点出发", pkg(server, 2).getString("note"));
        assertEquals(Arrays.asList(2001, 2002), pkg(server, 2).getJSONArray("poiIds"));

        // Robolectric does not route results by itself, so the editor's result is passed back by
        // hand before the note label is checked.
        shadowOf(activity).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("早点出发", ((TextView) activity.findViewById(R.id.schedule_subject_tv)).getText().toString());
    }

    @Test
    public void noteOver500IsRefused() throws Exception {
        // A bare FragmentActivity starts the editor with the minimum model it uses: package 2 and
        // one place, 2001.
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SchedulePackageUIModel model = new SchedulePackageUIModel();
        model.packageId = 2;
        model.reorderPoiList.add(new SchedulePoiSummaryUIModel());
        model.reorderPoiList.get(0).globalPoiId = 2001;
        EditSubjectActivity.start(from, model);
        EditSubjectActivity editor = startedActivity(from, EditSubjectActivity.class);
        EditText input = (EditText) editor.findViewById(R.id.schedule_edit_subject_editText);
        // new char[501] holds 501 '\0' characters, and replacing each with '字' gives a
        // 501-character note, one over the limit. It is refused with a toast and the editor stays
        // open.
        input.setText(new String(new char[501]).replace('\0', '字'));
        editor.findViewById(R.id.schedule_save).performClick();
        assertEquals("今日备忘不要超过500字", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Exactly 500 characters is accepted, so the limit is inclusive; the saved note length
        // proves nothing was cut.
        input.setText(new String(new char[500]).replace('\0', '字'));
        editor.findViewById(R.id.schedule_save).performClick();
        waitFor(editor::isFinishing);
        assertEquals(500, pkg(server, 2).getString("note").length());
    }
}
