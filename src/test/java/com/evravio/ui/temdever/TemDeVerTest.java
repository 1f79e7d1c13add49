/*
 * Opens the Tem de ver list in setUp, then checks paging, the article detail with its videos and
 * share action, and the error shown for an unknown article id. Articles come from the stub backend
 * asynchronously, so each test polls until the relevant adapter is filled before asserting.
 * count() treats a missing adapter as zero, so it can be polled before the list has one. title()
 * reads a row that must already be bound.
 */
package com.evravio.ui.temdever;

import static com.evravio.StubApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravio.MainActivity;
import com.evravio.R;
import com.evravio.StubApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tem de ver in the running app against the stub backend, whose 25 articles are newest
 * first: 3025 "Concerto surpresa" (two videos) leads the first page of 20.
 */
@RunWith(RobolectricTestRunner.class)
public class TemDeVerTest {
    @Rule
    public final StubApp stubApp = new StubApp();
    private MainActivity activity;

    @Before
    public void start() {
        activity = stubApp.launch();
        activity.getNavController().navigate(R.id.navigation_temdever);
        // Idling the main looper lets navigation commit, so the list view exists when tests look
        // it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsTheFirstPageAndLoadsThe2ndOnScroll() throws Exception {
        RecyclerView list = activity.findViewById(R.id.temdeverRecycleView);
        // the first page comes from the content sync and from the screen: both are stored before the scroll
        waitFor(() -> count(list) == 20 && StubApp.settled());
        assertEquals("Concerto surpresa", title(list, 0));

        // Row 19 is the last of the first page of 20. Scrolling there loads the second page, which
        // brings the total to 25.
        list.scrollToPosition(19);
        waitFor(() -> count(list) == 25);
    }

    @Test
    public void tapOpensTheDetailAndShareSendsTheArticleLink() throws Exception {
        RecyclerView list = activity.findViewById(R.id.temdeverRecycleView);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Row 1 is the second-newest article, 3024.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.temDeVerDetailFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals(3024, activity.getNavController().getCurrentBackStackEntry().getArguments().getInt("temDeVerId"));

        RecyclerView videos = activity.findViewById(R.id.recyclerView);
        // Article 3024 has one video, whose row title is the article title followed by its number
        // in parentheses.
        waitFor(() -> count(videos) == 1);
        assertEquals("Bastidores do estúdio", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        assertEquals("Bastidores do estúdio (1)", ((TextView) videos.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tem_de_ver_detail_item_title)).getText().toString());

        // Sharing starts a chooser. The wrapped intent's text is the title, a space and the
        // article link, while the replacement extras give one target package the link alone.
        activity.findViewById(R.id.video_share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bastidores do estúdio https://station.example/artigo/bastidores-do-estudio",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://station.example/artigo/bastidores-do-estudio", chooser
                .getBundleExtra(Intent.EXTRA_REPLACEMENT_EXTRAS).getBundle("com.facebook.katana").getString(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownArticleShowsTheErrorAndSharesNothing() throws Exception {
        Bundle args = new Bundle();
        // Id 1 is not among the stub's articles.
        args.putInt("temDeVerId", 1);
        activity.getNavController().navigate(R.id.temDeVerDetailFragment, args);
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.textView);
        waitFor(() -> title.getText().length() > 0);

        assertEquals("Ocorreu um erro, tente mais tarde", title.getText().toString());
        activity.findViewById(R.id.video_share_button).performClick();
        // With no article loaded, the share button starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Zero until an adapter is set, then the adapter's item count.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.temdever_item_title)).getText().toString();
    }
}
