/*
 * Full-screen activity that shows an interstitial ad. It reads the ad HTML from the launching
 * intent's "currentAd" extra, loads it into an AdContainerView's web view, and overlays a close
 * button in the top-right corner. It also schedules a one-shot timer. After 10 seconds the timer
 * samples what the web view has drawn: if anything is visible the ad is reported as displayed,
 * otherwise fallback HTML is loaded or the screen closes. The close button notifies the static
 * interstitial listener in AdCallbacks before finishing, and onDestroy cancels any pending timer.
 */
package com.evtaria.pgadtech.adview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.evtaria.common.AdDisplayHelper;
import com.evtaria.graphics.ImageLoader;
import com.evtaria.vast.AdCallbacks;
import com.evtaria.vast.AdContainerView;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialActivity extends Activity {
	/**
	 * Kept after loading so the timeout task can hand the same HTML to AdDisplayHelper once
	 * display is confirmed.
	 */
	private String adContent;
	public AdContainerView interstitial;
	private FrameLayout.LayoutParams fullScreenParams;
    private ImageButton closeButton;
    /**
     * One-shot timer for AdTimeoutTask. It is cancelled when the ad is seen drawn, when the web
     * view is missing, on any error in the check, and in onDestroy.
     */
    private Timer dismissTimer;

	@SuppressLint("JavascriptInterface")
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		try{

			// Window features have to be requested before setContentView, which is why this runs
			// first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			interstitial = new AdContainerView(this);
			interstitial.placementType = 2;

			// Close button parameters: the button is sized to its image and pinned to the
			// top-right corner above the ad.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);

			// A failure to apply full-screen sizing is ignored, so the ad still loads with default
			// sizing.
			try{
				fullScreenParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				interstitial.setLayoutParams(fullScreenParams);
				interstitial.webView.setLayoutParams(fullScreenParams);
			}catch (Exception e){}

            interstitial.addView(createCloseButton(),params);

			// If the intent has no extras, getExtras returns null. The exception that follows
			// lands in the outer catch and finishes the activity before anything is shown.
			Bundle extras = getIntent().getExtras();
			adContent = extras.getString("currentAd");

			interstitial.webView.loadData(adContent, "text/html", "UTF-8");
            try {
                dismissTimer = new Timer();
                // Fires once after 10000 ms (10 s) on the timer's own thread. The task posts its
                // real work to the UI thread.
                dismissTimer.schedule(new AdTimeoutTask(), 10000);
            }catch (Exception e){}
            // The content view is set only after loading has started, so any exception above
            // closes the screen without showing it.
            setContentView(interstitial);

		}catch (Exception e){
			finish();
		}
	}



	/**
	 *
	 * @return The close button that is drawn on the screen.
	 */
	private ImageButton createCloseButton() {
		// The button is stored in the field as well as returned. An exception while styling it is
		// swallowed, so a partly styled button can still be added to the view.
		closeButton = new ImageButton(this);
		try{
			ImageLoader.setImageFromBase64(this, closeButton,
					"iVBORw0KGgoAAAANSUhEUgAAAFoAAABaCAYAAAA4qEECAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAABNtJREFUeNrs3UFLG0EUAOBxsDkYC3qoHpqCSkELKZZ48WRLvdiW/oWe/R/9E557Ly2UFi/2YCnkolRQaqAkSrcH95IcTA/2YPfJbFg32d2ZndmZN5t5sKCoye6X8e3M5GVm4vr6miCMueCYDo5q5EiLfuS4DA4f2wVNIjgHQJxnuLPBMaPocXvB0WXoF+xFMBYThlo04NaCY0khLA98Ozg8E+i6oQF2kbVekwGtvMPgSwUNwHWOXKs7oGUf6wAvGhorsHbwoqAhNaxpzL8q8/hBEb0W1dAV1oKXid3RYi38CiM0tOJ1C9KESDppqmrdqqChBTdIOeOQtXCj0BUGvEjKHR0GfmUCGpA3Lbzhydwo9/JiU4fMHTPsmiu6oMcRWRqbOmQ92NQh68EWgW445CHshmro5THowuWJRd5RMA/0XIkHIyqiQTimfbOgK2xY7SI91rPydRa09BTn61cvN56srr7BKgTnBuco+TBVZpUYkxkpY1kWeXfv6zZ8/WhlZern6ekOJuTgnLZ/nZ1tnLRacK7k0+cv+xIPB1bwNpkv2qLXVCFDwAXBhWFDDr+Hc1XQstdEU4fUm6ZxZGzYcWSF2DPMjhu6rhoZC3YSskLsOi/0kswN8Lf3ZyHrd0xhZyGH8b3ZfCF5Y1ziga7LXMyPo6N3DxcW9rFh8yLfrU6df3z/4a3k09WzoKVacxjQu8CELYq88ezpXwXdvVoatLJhNhZsA8jR7t5I6CpRXEFkGtsgcjgOqY6CrhXRokxhG0YeMqWx/EzKgI0E+ZYpjaSNQueadWEjQg4HMNUo9LyOLlbR2MiQSdSWRhI3sRkbKfLANoSe1TlCU42NGHlgSyO5hNiIjRx5YEuJwep7WWwLkAfpA6CnicHIi20RMsQ01N49lp1I0jnACF8Ui5AhjgF6nSApJeDF5glEyBAdShAVjvOmEcuQbwaElCALWWyEyENzHdZjY0VGC50HGzMyamjhCYV7c+dYkVFDi/ZAsNWNWAGdt5uHGZuWBRk7NkD3y4KMGLuLBlpk7gJj3UhG/EMBLTpBhK1uhCP6AH1pE3LYhbMM+xKgfduQRQc1CLD9sNfRsw3ZIuxetHvXtRHZEuxuFNq3FdkCbD8KfWEzMnJsLwrdLzpP63qPDxk2mF7Fh+Bt25ERYrdHzXV4ZUBGhu2Ngu6rvimaLgkwjH1rac747F2rLMgIsDvRb2jaq2A7skHsfjwVj5qPPpZ5BvhsNcbiFs3YQ4Y04U6Zu1U/qN0/w4Ysiq2gNbd5oKVaNXxwfWvz+Q42ZF5s+Jnk4gAj7WhK/6+nGhtLSUAStgLkXtJ4JO09wwOZi4ljY6u7iGMrQE41y1rJEZaxkV6zAz5bjbW4JbzxKUCGrvFhXmhYvmaLlGcF3SJvgLskZTnNrHID+MOmc8yMJslYs5SnrsNP+5dwcWOTOXXBW0DTig8pXQyG2VzTFlTwles521tdOe7/dBFoyEF7DnuALLSWtGjtncPOuWB3niLHccbOvSp63mrSccSWWnrebabA37swtplCNNz2IJqgIcq44c03oqiKy23hlDxAQ7uFU7x1u03JNECH4bbZ0wSNHbw0G0fGo8byN4atUCEPe7qe0G3uW3LoOHrR21V7KnsQtkIn9VrCDdjvkOxVzNBvwP5fgAEAW+bJfYG/BEUAAAAASUVORK5CYII=");
			closeButton.setPadding(0, 0, 0, 0);
			closeButton.setBackgroundColor(Color.TRANSPARENT);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(final View view) {
					// The listener is a static field that PGInterstitial assigns, so this notifies
					// whichever listener was published last.
					if (AdCallbacks.interstitialListener != null) {
						AdCallbacks.interstitialListener.onDismissAdScreen();
                    }
                    finish();
				}
			});
			closeButton.setVisibility(View.VISIBLE);
		

		}catch (Exception e){}
		return closeButton;
	}


	/**
	 * Checks whether the ad has been drawn; if not, shows the fallback ad or closes the screen.
	 */
	final class AdTimeoutTask extends TimerTask {

		@Override
		public final void run() {
			// Reading the web view's drawing cache has to happen on the UI thread, so the check is
			// posted there from the timer thread.
			runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					try {
						if (interstitial.webView != null) {
							// Enabling the drawing cache makes getDrawingCache return a bitmap of
							// what the web view has rendered so far.
							interstitial.webView.setDrawingCacheEnabled(true);
							Bitmap bm = interstitial.webView.getDrawingCache();

							// samples the diagonal for a non-transparent pixel
							boolean isBlank = true;
							// Walks the main diagonal (i, i) and stops at the shorter side; for a
							// 320x480 bitmap that is (0,0) to (319,319). The i != 0 test ignores
							// pixel 0, so only a non-transparent pixel at i of 1 or more marks the
							// ad as drawn.
							for (int i = 0; i < bm.getWidth(); i++) {
								if (i >= bm.getHeight()) break;
								int pixel = bm.getPixel(i, i);
								boolean isTransparent = Color.alpha(pixel) == 0;
								if (i != 0 && ! isTransparent) {
									isBlank = false;
									break;
								}
							}
							if (! isBlank) {
                                dismissTimer.cancel();
								new AdDisplayHelper().onAdDisplayed(adContent,
										getApplicationContext());
							} else {
								// With fallback HTML the activity stays open and shows it. The
								// one-shot timer has already fired, so the fallback is never
								// checked.
								if (AdDisplayHelper.hasFallback) {
									interstitial.webView.loadData(
											AdDisplayHelper.fallbackHtml,
											"text/html", "UTF-8");
								} else {
                                    finish();
								}
							}
							bm.recycle();
						} else {
                            // With no web view there is nothing to check, so only the timer is
                            // stopped and the activity stays open.
                            dismissTimer.cancel();
						}
					} catch (Exception e) {
						// Any failure, including a null drawing cache reaching getWidth, only
						// stops the timer.
						if (dismissTimer != null) dismissTimer.cancel();
					}
				}
			});
		}
	}



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps a pending timeout from touching the web view after the activity is
        // gone.
        if (dismissTimer != null) dismissTimer.cancel();
        super.onDestroy();
    }
}
