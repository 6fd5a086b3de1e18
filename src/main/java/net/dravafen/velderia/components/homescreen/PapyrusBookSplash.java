package net.dravafen.velderia.components.homescreen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import net.dravafen.velderia.baselibrary.PapyrusBaseLibraryActivity;

/**
 * Splash shown before a book's home component when its SplashScreen property is "visible". After
 * SPLASH_TIME it opens the component named by the "xpath" extra and closes.
 */
public class PapyrusBookSplash extends PapyrusBaseLibraryActivity {

    private static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.papyrus_book_splash);
        final String xpath = getIntent().getStringExtra("xpath");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startComponent(mContext, xpath, null, true);
                finish();
            }
        }, SPLASH_TIME);
    }
}
