/*
 * Runs the app's main screen, which has a navigation drawer tied to the main toolbar, a second
 * "back" toolbar that callers fill through fillToolbarBack, and a frame that holds the chapter
 * fragment. onCreate applies settings, opens the welcome activity while a preference flag is
 * unset, builds the drawer, adds the chapter fragment only on a fresh start, and then sets up the
 * back toolbar. The back toolbar replaces the main one as the support action bar and starts
 * hidden. Drawer choices start other screens, show a dialog, run helper actions, or launch outside
 * intents, and each choice closes the drawer.
 */
package com.cyleto.voiceflashcard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;
import com.cyleto.voiceflashcard.R;
import com.cyleto.voiceflashcard.entities.EntityChapter;
import com.cyleto.voiceflashcard.entities.EntitySection;
import com.cyleto.voiceflashcard.entities.EntitySentence;
import com.cyleto.voiceflashcard.entities.EntityTrainingMethod;
import com.cyleto.voiceflashcard.fragments.FragmentChapter;
import com.cyleto.voiceflashcard.fragments.FragmentSetting;
import com.cyleto.voiceflashcard.service.StaticMethods;
import com.cyleto.voiceflashcard.welcome.ActivityWelcome;

public class ActivityHome extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Both onBackPressed and onNavigationItemSelected read this to close the drawer, so it must be
     * set in initializeUI before either can run.
     */
    private DrawerLayout drawerLayout;
    /**
     * Both toolbars are passed to setSupportActionBar in turn, so after onCreate
     * getSupportActionBar refers to toolbarBack, not toolbar.
     */
    public Toolbar toolbar, toolbarBack;
    public TextView textViewToolbarFrontName, textViewToolbarBackName, textViewToolbarAction;
    public ImageView imageViewToolbar;
    public ImageButton imageButtonToolbar;
    public ProgressBar progressBarToolbar;
    public View.OnClickListener onClickListener;

    /**
     * This is assigned only in initializeFragment, so it stays null after the activity is
     * recreated, because the fragment manager then restores the fragment itself.
     */
    public FragmentChapter fragmentChapter;
    public EntityChapter entityChapter;
    public EntitySection entitySection;
    public EntitySentence entitySentence;
    public EntityTrainingMethod entityTrainingMethod;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are applied before the layout is inflated, so whatever runSetting changes is
        // already in effect when the views are built.
        FragmentSetting.runSetting(this);
        setContentView(R.layout.activity_home);
        // The welcome screen opens on top of this one, while this activity still finishes building
        // its own views below it.
        initWelcomePage();
        initializeUI();
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) initializeFragment();
        else fragmentManager = getSupportFragmentManager();
        // This must come after initializeUI, because its setSupportActionBar call takes over from
        // the main toolbar; in the other order, the main toolbar would stay the action bar.
        initToolbarBack();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is swapped before super is called, so the activity's resources come
        // from the context that updateResources returns.
        newBase = FragmentSetting.updateResources(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Settings are applied again after a configuration change, because this activity handles
        // the change itself instead of being recreated.
        FragmentSetting.runSetting(this);
    }

    private void initWelcomePage(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActivityHome.this);
        // The key defaults to false, so a fresh install sees the welcome screen, and this method
        // never stores true itself, so the screen reopens on each creation until the key is set
        // elsewhere.
        boolean welcomeKey = preferences.getBoolean("welcome_key", false);
        if (!welcomeKey){ startActivity(new Intent(ActivityHome.this, ActivityWelcome.class)); }
    }

    private void initializeUI() {
        // Ad Mob
        StaticMethods.getInstance().createBannerAdMob(ActivityHome.this);
        // Toolbar
        toolbar = findViewById(R.id.activity_home_toolbar);
        setSupportActionBar(toolbar);
        // DrawerLayout
        drawerLayout = findViewById(R.id.activity_home_drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer, and the two strings are its
        // open and close descriptions; syncState draws the icon to match the drawer's current
        // state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(ActivityHome.this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        actionBarDrawerToggle.getDrawerArrowDrawable().setColor(Color.WHITE);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // NavigationView
        NavigationView navigationView = findViewById(R.id.activity_home_navigation_view);
        // A null tint list keeps each menu icon in its own colours instead of one tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(ActivityHome.this);
    }

    private void initToolbarBack() {
        toolbarBack = findViewById(R.id.activity_home_toolbar_back);
        setSupportActionBar(toolbarBack);
        // The up arrow is shown, and its click goes to onBackPressed, so an open drawer closes
        // before the activity is left.
        if (getSupportActionBar() != null) { getSupportActionBar().setDisplayHomeAsUpEnabled(true); }
        toolbarBack.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) { onBackPressed(); }
        });
        textViewToolbarFrontName = toolbarBack.findViewById(R.id.cell_toolbar_text_view_front_name);
        textViewToolbarBackName = toolbarBack.findViewById(R.id.cell_toolbar_text_view_back_name);
        textViewToolbarAction = toolbarBack.findViewById(R.id.cell_toolbar_text_view_action);
        imageViewToolbar = toolbarBack.findViewById(R.id.cell_toolbar_image_view);
        imageButtonToolbar = toolbarBack.findViewById(R.id.cell_toolbar_image_button);
        progressBarToolbar = toolbarBack.findViewById(R.id.cell_toolbar_progress_bar);
        // The back toolbar starts hidden, and nothing in this class makes it visible.
        toolbarBack.setVisibility(View.GONE);
    }
    /**
     * Fills every part of the back toolbar at once, and the image follows a priority order: a
     * bitmap wins, then a non-zero resImg, otherwise the image is hidden. For example, bitmap null
     * and resImg 0 hide it. actionText must not be null because equals is called on it, and an
     * empty string hides the action text. The progress bar is always hidden, and resButton 0 hides
     * the button.
     */
    public void fillToolbarBack(String frontName, String backName, Bitmap bitmap, int resImg, int resButton, String actionText, View.OnClickListener onClick_){
        textViewToolbarFrontName.setText(frontName); textViewToolbarBackName.setText(backName);
        if (bitmap != null){ imageViewToolbar.setVisibility(View.VISIBLE); imageViewToolbar.setImageBitmap(bitmap); }
        else if (resImg != 0){ imageViewToolbar.setVisibility(View.VISIBLE); imageViewToolbar.setImageResource(resImg); }
        else { imageViewToolbar.setVisibility(View.GONE); }

        if (actionText.equals("")){ textViewToolbarAction.setVisibility(View.GONE); }
        else { textViewToolbarAction.setVisibility(View.VISIBLE); textViewToolbarAction.setText(actionText); }

        progressBarToolbar.setVisibility(View.GONE);
        if (resButton != 0){ imageButtonToolbar.setVisibility(View.VISIBLE); imageButtonToolbar.setBackgroundResource(resButton); }
        else { imageButtonToolbar.setVisibility(View.GONE); }
        // A null onClick_ keeps any listener from an earlier call, so a previous screen's action
        // can still fire from the same button.
        if (onClick_ != null){ imageButtonToolbar.setOnClickListener(onClick_); textViewToolbarAction.setOnClickListener(onClick_); }
    }

    private void initializeFragment() {
        fragmentManager = getSupportFragmentManager();
        // Queued transactions are run first, so the new one starts from a settled fragment state.
        fragmentManager.executePendingTransactions();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Chapter Fragment
        fragmentChapter = new FragmentChapter();
        // The fragment is added, not used to replace another, so it relies on the frame being
        // empty on a fresh start.
        fragmentTransaction.add(R.id.activity_home_frame_layout, fragmentChapter);
        fragmentTransaction.commit();
    }

    @Override public void onBackPressed() {
        // The first back press closes an open drawer, and only a press with the drawer closed
        // leaves the activity.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)) { drawerLayout.closeDrawer(GravityCompat.START); }
        else { super.onBackPressed(); }
    }
    /**
     * Every id, including any not listed, falls through to close the drawer and return true, so a
     * selection is always reported as handled.
     */
    @Override public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_drawer_import_excel_file:
                startActivity(new Intent(ActivityHome.this, ActivityImportExcelFile.class));
                break;
            case R.id.menu_drawer_import:
                startActivity(new Intent(ActivityHome.this, ActivityImport.class));
                break;
            case R.id.menu_drawer_app_widget:
                StaticMethods.getInstance().createAppWidget(ActivityHome.this);
                break;
            case R.id.menu_drawer_notification:
                StaticMethods.getInstance().resetAndRunService(ActivityHome.this);
                break;
            case R.id.menu_drawer_setting:
                startActivity(new Intent(ActivityHome.this, ActivitySetting.class));
                break;
            case R.id.menu_drawer_rating:
                // The store page is built from this app's package name, and the resolveActivity
                // check means nothing happens when no app can open it.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store in its own task and keep it out of this app's back
                // stack.
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                if (myAppLinkToMarket.resolveActivity(getPackageManager()) != null) {
                    startActivity(myAppLinkToMarket);
                }
                break;
            case R.id.menu_drawer_persian_reader:
                StaticMethods.getInstance().dialog(ActivityHome.this,
                        getString(R.string.drawer_persian_reader),
                        getString(R.string.drawer_persian_reader_info),
                        getString(R.string.public_ok), "", null).show();
                break;
            case R.id.menu_drawer_contact_us_with_email:
                // SENDTO with bare mailto data limits matches to email apps, and if none resolves,
                // an error toast is shown instead of the chooser.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setType("text/plain");
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@developer.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.drawer_email));
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.drawer_email_title)));
                } else { StaticMethods.getInstance().toast(ActivityHome.this,
                            getString(R.string.public_error),
                            getString(R.string.drawer_do_not_have_email),
                            R.drawable.public_error); }
                break;
            case R.id.menu_drawer_website:
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example"));
                startActivity(webIntent);
                break;
            case R.id.menu_drawer_help:
                // Help reopens the welcome screen no matter what the welcome_key preference holds.
                startActivity(new Intent(ActivityHome.this, ActivityWelcome.class));
                break;
        }
        // The drawer is closed after every selection, including the ones that start another
        // activity.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

}
