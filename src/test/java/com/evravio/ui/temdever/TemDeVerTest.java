package com.evravio.ui.temdever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.MainActivity;
import com.evravio.R;
import com.evravio.api.RetrofitClientInstance;
import com.evravio.database.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.Repository;
import stub.StubBackend;

/**
 * Tem de ver (J10) in the running app against the stub backend, whose 25 articles are newest
 * first: 3025 "Concerto surpresa" (two videos) leads the first page of 20.
 */
@RunWith(RobolectricTestRunner.class)
public class TemDeVerTest {
    private StubBackend backend;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        backend = StubBackend.start(0);
        System.setProperty(RetrofitClientInstance.BACKEND_PROPERTY, backend.url());
        // on a device Retrofit hands callbacks to the main thread; on the JVM it needs telling
        Handler main = new Handler(Looper.getMainLooper());
        RetrofitClientInstance.retrofit = RetrofitClientInstance.getRetrofit().newBuilder().callbackExecutor(main::post).build();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        // screens of other issues not yet in the build come up as plain fragments
        activity.getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @Override
            public Fragment instantiate(ClassLoader classLoader, String className) {
                try {
                    return super.instantiate(classLoader, className);
                } catch (Fragment.InstantiationException e) {
                    return new Fragment();
                }
            }
        });
        controller.setup();
        activity.getNavController().navigate(R.id.navigation_temdever);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        Repository.destroyInstance();
        AppDatabase.instance.close();
        AppDatabase.instance = null;
        System.clearProperty(RetrofitClientInstance.BACKEND_PROPERTY);
        RetrofitClientInstance.retrofit = null;
        backend.stop();
    }

    @Test
    public void listShowsTheFirstPageAndLoadsThe2ndOnScroll() {
        RecyclerView list = activity.findViewById(R.id.temdeverRecycleView);
        await(() -> count(list) == 20);
        assertEquals("Concerto surpresa", title(list, 0));

        list.scrollToPosition(19);
        await(() -> count(list) == 25);
    }

    @Test
    public void tapOpensTheDetailAndShareSendsTheArticleLink() {
        RecyclerView list = activity.findViewById(R.id.temdeverRecycleView);
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.temDeVerDetailFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals(3024, activity.getNavController().getCurrentBackStackEntry().getArguments().getInt("temDeVerId"));

        RecyclerView videos = activity.findViewById(R.id.recyclerView);
        await(() -> count(videos) == 1);
        assertEquals("Bastidores do estúdio", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        assertEquals("Bastidores do estúdio (1)", ((TextView) videos.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tem_de_ver_detail_item_title)).getText().toString());

        activity.findViewById(R.id.video_share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bastidores do estúdio https://station.example/artigo/bastidores-do-estudio",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://station.example/artigo/bastidores-do-estudio", chooser
                .getBundleExtra(Intent.EXTRA_REPLACEMENT_EXTRAS).getBundle("com.facebook.katana").getString(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownArticleShowsTheErrorAndSharesNothing() {
        Bundle args = new Bundle();
        args.putInt("temDeVerId", 1);
        activity.getNavController().navigate(R.id.temDeVerDetailFragment, args);
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.textView);
        await(() -> title.getText().length() > 0);

        assertEquals("Ocorreu um erro, tente mais tarde", title.getText().toString());
        activity.findViewById(R.id.video_share_button).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.temdever_item_title)).getText().toString();
    }

    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
