/*
 * Hosts a navigation drawer and one content container, R.id.layout, that holds the current screen
 * fragment. onCreate puts GamesFragment there first and fills the drawer header with the app
 * version. After that, drawer choices and the back key decide which fragment is placed next.
 * onBackPressed inspects the fragment currently in R.id.layout to choose the screen above it.
 */
package tap.ball.stage;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.a.m;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

public class MainActivity extends android.support.v7.app.e implements NavigationView.a {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        android.support.v7.app.b toggle = new android.support.v7.app.b(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.a(toggle);
        toggle.a();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Registers this activity, so drawer selections arrive in a(MenuItem) below.
        navigationView.setNavigationItemSelectedListener(this);
        final TextView version = navigationView.c(0).findViewById(R.id.version);
        String versionText;
        // If the package lookup fails, the version string is formatted with "-" in place of a
        // version name, so the header text is still set.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText = String.format(getResources().getString(R.string.version), pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionText = String.format(getResources().getString(R.string.version), "-");
		}
		version.setText(versionText);

        android.support.v4.a.h fragment = new GamesFragment();
        m fragmentManager = f();
        fragmentManager.a().a(R.id.layout, fragment).b();
    }

    /**
     * Back first closes an open drawer. Otherwise it steps up one level: GameFragment goes to
     * GamesFragment, and StageFragment goes to StagesFragment. Any other screen falls through to
     * default activity handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.g(Gravity.START)) {
            drawer.f(Gravity.START);
        } else {
            android.support.v4.a.h fragment;
            m fragmentManager = f();
            android.support.v4.a.h currentFragment = fragmentManager.a(R.id.layout);
            if (currentFragment instanceof GameFragment) {
                fragment = new GamesFragment();
            } else if (currentFragment instanceof StageFragment) {
                fragment = new StagesFragment();
            } else {
				super.onBackPressed();
				return;
			}
			// Each step up places a newly created fragment instance rather than returning to an
			// earlier one.
			fragmentManager.a().a(R.id.layout, fragment).b();
        }
    }

    @Override
    public boolean a(MenuItem item) {
        int id = item.getItemId();
        android.support.v4.a.h fragment;
        m fragmentManager = f();
        if (id == R.id.nav_play) {
            fragment = new GamesFragment();
            fragmentManager.a().a(R.id.layout, fragment).b();
        } else if (id == R.id.nav_stages) {
            fragment = new StagesFragment();
            fragmentManager.a().a(R.id.layout, fragment).b();
        } else if (id == R.id.nav_settings) {
            fragment = new SettingsFragment();
            fragmentManager.a().a(R.id.layout, fragment).b();
        } else if (id == R.id.nav_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = String.format(getResources().getString(R.string.share_message), "https://play.google.com/store/apps/details?id=tap.ball.ad");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(sharingIntent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.f(Gravity.START);
        return true;
    }

}
