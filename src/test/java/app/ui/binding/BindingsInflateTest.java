/*
 * Inflates each binding with a started activity's inflater, so the layouts resolve against its
 * theme, and inflates the navigation graph by hand to compare its nodes, actions and argument
 * defaults with the ids the code uses. setUp replaces the fragment factory before any layout adds
 * the nav host; navGraph builds a navigator provider holding the two navigators the graph's nodes
 * need.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavInflater;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import com.evravio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each layout holds the views its binding looks up (bind() throws on a missing one, a cast on a
 * wrong type), under the app's theme; the navigation graph holds the destinations and actions the
 * code navigates by.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {
    private AppCompatActivity activity;
    private LayoutInflater inflater;
    private FrameLayout parent;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume before any layout adds
        // fragments to it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the screens themselves are not under test here: the nav host's destinations come up
        // as plain fragments
        activity.getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @Override
            public Fragment instantiate(ClassLoader classLoader, String className) {
                // Classes under com.evravio. become empty fragments; others, such as
                // NavHostFragment, are still made by the default factory through reflection.
                return className.startsWith("com.evravio.") ? new Fragment() : super.instantiate(classLoader, className);
            }
        });
        inflater = activity.getLayoutInflater();
        // Gives the inflated roots layout parameters only: attach is false, so nothing is added to
        // it.
        parent = new FrameLayout(activity);
    }

    @Test
    public void everyBindingFindsItsViews() {
        ActivityMainBinding main = ActivityMainBinding.inflate(inflater);
        // Inflating the main layout with this inflater adds the nav host to the activity's
        // fragment manager, where it is looked up by its container id.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof NavHostFragment);
        Menu tabs = main.navView.getMenu();
        // Four bottom tabs, and each tab's menu item id must be the id of a node in the graph.
        assertEquals(4, tabs.size());
        NavGraph graph = navGraph();
        for (int i = 0; i < tabs.size(); i++) {
            assertNotNull(graph.findNode(tabs.getItem(i).getItemId()));
        }

        // Checked by id rather than only for non-null, so the field is tied to that exact view.
        assertEquals(R.id.album_cover_cardView, OuvirBinding.inflate(inflater, parent, false).albumCoverCardView.getId());
        assertNotNull(FragmentBigPlayerBinding.inflate(inflater, parent, false).lyricButton);
        assertNotNull(FragmentLyricBinding.inflate(inflater, parent, false).lyricTextTextView);
        assertNotNull(PassouBinding.inflate(inflater, parent, false).tabLayout);
        assertNotNull(PassouWeekdayBinding.inflate(inflater, parent, false).hoursScrollViewContainer);
        assertNotNull(PodcastBinding.inflate(inflater, parent, false).podcastRecyclerView);
        assertNotNull(PodcastDetailBinding.inflate(inflater, parent, false).sinopseTextView);
        assertNotNull(TemDeVerBinding.inflate(inflater, parent, false).temDeVerRecyclerView);
        assertNotNull(TemDeVerDetailBinding.inflate(inflater, parent, false).videoShareButton);
        assertNotNull(SettingsBinding.inflate(inflater, parent, false).consentSwitch);
    }

    @Test
    public void navGraphStartsOnOuvirAndHoldsTheDirectionsActions() {
        NavGraph graph = navGraph();
        assertEquals(R.id.navigation_ouvir, graph.getStartDestinationId());
        assertEquals("com.evravio.ui.ouvir.OuvirFragment",
                ((FragmentNavigator.Destination) graph.findNode(R.id.navigation_ouvir)).getClassName());

        // Each row holds the source node, the action id and the expected destination; the detail
        // screen's self action leads back to the same node.
        int[][] actions = {
                {R.id.navigation_ouvir, R.id.action_navigation_ouvir_to_lyricFragment, R.id.lyricFragment},
                {R.id.navigation_ouvir, R.id.action_navigation_ouvir_to_bigPlayerFragment, R.id.bigPlayerFragment},
                {R.id.bigPlayerFragment, R.id.action_bigPlayerFragment_to_lyricFragment, R.id.lyricFragment},
                {R.id.navigationPodcasts, R.id.action_navigation_podcast_to_podcastDetailFragment, R.id.podcastDetailFragment},
                {R.id.podcastDetailFragment, R.id.action_podcastDetailFragment_self, R.id.podcastDetailFragment},
                {R.id.navigation_temdever, R.id.action_navigation_temdever_to_temDeVerDetailFragment, R.id.temDeVerDetailFragment},
        };
        for (int[] a : actions) {
            // An action missing from the source node gives null, and the test then fails on
            // getDestinationId.
            assertEquals(a[2], graph.findNode(a[0]).getAction(a[1]).getDestinationId());
        }
        // defaults as the Directions classes send them when no value was set
        assertEquals(-1, graph.findNode(R.id.lyricFragment).getArguments().get("songId").getDefaultValue());
        // The albumCover default is a single space, not an empty string.
        assertEquals(" ", graph.findNode(R.id.lyricFragment).getArguments().get("albumCover").getDefaultValue());
        assertEquals(0, graph.findNode(R.id.podcastDetailFragment).getArguments().get("podcastPosition").getDefaultValue());
        assertEquals(-1, graph.findNode(R.id.temDeVerDetailFragment).getArguments().get("temDeVerId").getDefaultValue());
    }

    @Test
    public void recentlyPlayedDrawablesAreBitmaps() {
        // app.listing.RecentlyPlayedAdapter loads these two through Picasso
        assertNotNull(BitmapFactory.decodeResource(activity.getResources(), R.drawable.no_album_cover));
        // decodeResource returns null for a drawable that is not a bitmap, such as a vector, so
        // either check fails if the resource changes kind.
        assertNotNull(BitmapFactory.decodeResource(activity.getResources(), R.drawable.placeholder_evravio));
    }

    private NavGraph navGraph() {
        // A fresh provider per call. NavInflater throws for a node whose navigator is not
        // registered, so both the graph navigator and the fragment navigator, bound to the nav
        // host's container id, are added.
        NavigatorProvider provider = new NavigatorProvider();
        provider.addNavigator(new NavGraphNavigator(provider));
        provider.addNavigator(new FragmentNavigator(activity, activity.getSupportFragmentManager(), R.id.nav_host_fragment));
        return new NavInflater(activity, provider).inflate(R.xml.mobile_navigation);
    }
}
