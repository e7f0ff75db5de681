/*
 * Builds a two-column grid of cake images in a fragment, configures the shared image loader and a
 * shared interstitial ad, and opens an editing screen when an image is tapped. onCreateView
 * inflates the layout, initialises the image cache, creates the interstitial on
 * BaseFragmentActivity if it does not exist yet and requests an ad. It then starts a background
 * thread that waits 300 ms when the "IsLoad" argument is true and not at all otherwise, before
 * posting the grid build to the UI thread. A tap either calls openCake directly or first shows the
 * ad, depending on ConfigApp.googleadShowCountWrite; closing the ad then opens the remembered cake
 * and requests the next ad.
 */
package com.app.nameoncake;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.nameoncake.greetings.PhotoCakeActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainActivity1 extends Fragment {

	/**
	 * String form of the tapped image's index; it is kept in a field so onAdClosed can open the
	 * same cake after the ad is dismissed.
	 */
	String selectedCakeTag;
	/**
	 * Splash delay in milliseconds, waited out in 100 ms steps; the thread sets it to 0 when
	 * IsLoad is false, and it stays 0 for this instance afterwards.
	 */
	protected int _splashTime = 300;
	/**
	 * Number of ad retries after failed loads for this fragment instance; it is never reset, so at
	 * most three retries happen in total.
	 */
	public int AdFailedCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_main1, container,
				false);

		// Every image shown through the loader is cached both in memory and on disk unless a call
		// passes other options.
		final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build(); // UNIVERSAL
																// IMAGE LOADER
																// SETUP

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).defaultDisplayImageOptions(defaultOptions)
				.build();

		// Initialises the process-wide loader singleton each time the view is created.
		ImageLoader.getInstance().init(config); // UNIVERSAL IMAGE LOADER SETUP
												// FOR CACHE
		final ImageLoader imageLoader = ImageLoader.getInstance();
		// The disk cache is emptied on every view creation, so only entries written after this
		// point remain.
		imageLoader.clearDiscCache(); // UNIVERSAL IMAGE LOADER SETUP FOR CACHE

		// Interstitial Ad
		if (BaseFragmentActivity.interstitialAd == null) {
			// The ad lives in a static field so it outlives this fragment; it is created only
			// once, with the exit ad unit id.
			BaseFragmentActivity.interstitialAd = new InterstitialAd(
					getActivity());
			BaseFragmentActivity.interstitialAd
					.setAdUnitId(getString(R.string.AD_UNIT_ID_EXIT));
		}
		// Requests an ad only if none is already loaded.
		loadInterstitial();

		// Get Device Width
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		int width = outMetrics.widthPixels;
		final float density = getResources().getDisplayMetrics().density;

		// Half of the width left after 20 dp of margin, for example 1080 px at density 3 gives
		// (1080 - 60) / 2 = 510.
		int widthdp = (int) ((width - 20 * density) / 2);

		final LinearLayout leftLayout = (LinearLayout) rootView
				.findViewById(R.id.left_layout);
		final LinearLayout rightLayout = (LinearLayout) rootView
				.findViewById(R.id.right_layout);

		// Requires arguments to be set on the fragment; a missing key counts as false.
		final boolean isLoad = getArguments().getBoolean("IsLoad", false);

		// Replaces any listener set by an earlier instance, because the ad object is shared, so
		// callbacks reach only the newest fragment.
		BaseFragmentActivity.interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The fragment may be detached when the callback arrives, so analytics are sent
				// only while an activity is attached.
				if (getActivity() != null) {
					ConfigApp.setGAEvent(getActivity().getApplicationContext(),
							"FullAd", "load", "");
				}
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// The cake is opened here rather than in the click handler when the ad was shown,
				// and a new ad is requested for the next tap.
				openCake(selectedCakeTag);
				loadInterstitial();
				if (getActivity() != null) {
					ConfigApp.setGAEvent(
							getActivity().getApplicationContext(), "FullAd",
							"Close", "");
				}

			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				if (getActivity() != null) {
					ConfigApp.setGAEvent(
							getActivity().getApplicationContext(), "FullAd",
							"Open", "");
				}

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);

				// Failures 1 to 3 each trigger a reload; from the fourth failure on, the failure
				// is only reported.
				if (AdFailedCount < 3) {
					AdFailedCount++;
					loadInterstitial();
				}

				// Stays empty for error codes not listed in the switch.
				String errorReason = "";
				switch (errorCode) {
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					errorReason = "Internal error";
					break;
				case AdRequest.ERROR_CODE_INVALID_REQUEST:
					errorReason = "Invalid request";
					break;
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					errorReason = "Network Error";
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					errorReason = "No fill";
					break;
				}
				if (getActivity() != null) {
					ConfigApp.setGAEvent(
							getActivity().getApplicationContext(), "FullAd",
							"FailedToLoad", errorReason);
				}
			}

			@Override
			public void onAdClicked() {
				super.onAdClicked();
				if (getActivity() != null) {
					ConfigApp.setGAEvent(
							getActivity().getApplicationContext(), "FullAd",
							"Click", "");
				}
			}

		});

		final ProgressBar progressBar1 = (ProgressBar) rootView
				.findViewById(R.id.progressBar1);

		// The spinner appears only when the splash delay will actually run.
		if (isLoad) {
			progressBar1.setVisibility(View.VISIBLE);
		}

		// Views must be changed on the UI thread, so the thread only waits and then posts the grid
		// build with runOnUiThread.
		Thread splashThread = new Thread() {

			@Override
			public void run() {

				try {

					// Setting the delay to 0 before the loop skips all sleeping; with 300 the loop
					// sleeps three times.
					if (!isLoad) {
						_splashTime = 0;
					}
					int waited = 0;
					while (waited < _splashTime) {
						sleep(100);
						waited += 100;
					}

				} catch (InterruptedException e) {

					// Even when the wait is interrupted, the grid is still built and the spinner
					// hidden.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									for (int i = 0; i < ConfigApp.allArray.length; i++) { // Display
																							// images
																							// in
																							// activity

										final ImageView imageView1 = new ImageView(
												getActivity());
										imageView1
												.setScaleType(ImageView.ScaleType.CENTER_CROP);
										imageView1.setAdjustViewBounds(true);

										LinearLayout.LayoutParams lPar = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										lPar.setMargins(0, 0, 0,
												(int) (density * 7));
										imageView1.setLayoutParams(lPar);
										// The index stored as a tag is what openCake later parses
										// back into the "Pos" extra.
										imageView1.setTag(i);
										Log.v("iiiii", "iiiii" + i);
										imageLoader.displayImage("drawable://"
												+ ConfigApp.allArray[i],
												imageView1);

										// Even indices go to the left column and odd ones to the
										// right, so 0, 2, 4 sit left and 1, 3 sit right.
										if (i % 2 == 0) {
											leftLayout.addView(imageView1);
										} else {
											rightLayout.addView(imageView1);
										}

										imageView1
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														selectedCakeTag = imageView1
																.getTag()
																.toString();

														// Counter values 1 to 4 open the cake at once; 0 or
														// any other value tries the ad. A loaded ad is shown
														// and the counter reset to 0, and the cake then
														// opens in onAdClosed. With no ad ready, the counter
														// is set to 4 and the cake opens directly.
														if (ConfigApp.googleadShowCountWrite <= 4
																&& ConfigApp.googleadShowCountWrite != 0) {
															openCake(selectedCakeTag);
														} else {
															if (BaseFragmentActivity.interstitialAd
																	.isLoaded()) {
																BaseFragmentActivity.interstitialAd
																		.show();
																ConfigApp.googleadShowCountWrite = 0;
															} else {
																ConfigApp.googleadShowCountWrite = 4;
																openCake(selectedCakeTag);
															}
														}

													}
												});
									}

									// The spinner is hidden after the loop; the catches below hide
									// it too, so a failure partway never leaves it spinning.
									progressBar1.setVisibility(View.GONE);

								} catch (NullPointerException e1) {
									progressBar1.setVisibility(View.GONE);
								} catch (Exception e1) {
									progressBar1.setVisibility(View.GONE);
								}
							}

						});
					}
					// Returning here keeps the grid from being built a second time by the code
					// after the try.
					return;

				} catch (Throwable t) {

					// For any other throwable the grid is built as well, then the throwable is
					// rethrown and ends the thread.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									for (int i = 0; i < ConfigApp.allArray.length; i++) { // Display
																							// images
																							// in
																							// activity

										final ImageView imageView1 = new ImageView(
												getActivity());
										imageView1
												.setScaleType(ImageView.ScaleType.CENTER_CROP);
										imageView1.setAdjustViewBounds(true);

										LinearLayout.LayoutParams lPar = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										lPar.setMargins(0, 0, 0,
												(int) (density * 7));
										imageView1.setLayoutParams(lPar);
										imageView1.setTag(i);
										Log.v("iiiii", "iiiii" + i);
										imageLoader.displayImage("drawable://"
												+ ConfigApp.allArray[i],
												imageView1);

										if (i % 2 == 0) {
											leftLayout.addView(imageView1);
										} else {
											rightLayout.addView(imageView1);
										}

										imageView1
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														selectedCakeTag = imageView1
																.getTag()
																.toString();

														if (ConfigApp.googleadShowCountWrite <= 4
																&& ConfigApp.googleadShowCountWrite != 0) {
															openCake(selectedCakeTag);
														} else {
															if (BaseFragmentActivity.interstitialAd
																	.isLoaded()) {
																BaseFragmentActivity.interstitialAd
																		.show();
																ConfigApp.googleadShowCountWrite = 0;
															} else {
																ConfigApp.googleadShowCountWrite = 4;
																openCake(selectedCakeTag);
															}
														}

													}
												});
									}

									progressBar1.setVisibility(View.GONE);

								} catch (NullPointerException e1) {
									progressBar1.setVisibility(View.GONE);
								} catch (Exception e1) {
									progressBar1.setVisibility(View.GONE);
								}
							}

						});
					}

					throw t;
				}
				// A detached fragment has no activity to post to, so nothing is built.
				if (getActivity() == null) {
					return;
				}

				// Normal path after the full wait: posts the same grid build as the two catch
				// blocks.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							for (int i = 0; i < ConfigApp.allArray.length; i++) { // Display
																					// images
																					// in
																					// activity

								final ImageView imageView1 = new ImageView(
										getActivity());
								imageView1
										.setScaleType(ImageView.ScaleType.CENTER_CROP);
								imageView1.setAdjustViewBounds(true);

								LinearLayout.LayoutParams lPar = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								lPar.setMargins(0, 0, 0, (int) (density * 7));
								imageView1.setLayoutParams(lPar);
								imageView1.setTag(i);
								Log.v("iiiii", "iiiii" + i);
								imageLoader.displayImage("drawable://"
										+ ConfigApp.allArray[i], imageView1);

								if (i % 2 == 0) {
									leftLayout.addView(imageView1);
								} else {
									rightLayout.addView(imageView1);
								}

								imageView1
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												selectedCakeTag = imageView1
														.getTag().toString();

												if (ConfigApp.googleadShowCountWrite <= 4
														&& ConfigApp.googleadShowCountWrite != 0) {
													openCake(selectedCakeTag);
												} else {
													if (BaseFragmentActivity.interstitialAd
															.isLoaded()) {
														BaseFragmentActivity.interstitialAd
																.show();
														ConfigApp.googleadShowCountWrite = 0;
													} else {
														ConfigApp.googleadShowCountWrite = 4;
														openCake(selectedCakeTag);
													}
												}

											}
										});
							}

							progressBar1.setVisibility(View.GONE);

						} catch (NullPointerException e) {
							progressBar1.setVisibility(View.GONE);
						} catch (Exception e) {
							progressBar1.setVisibility(View.GONE);
						}
					}

				});
			}
		};
		splashThread.start();

		return rootView;

	}

	/**
	 * Chooses the target screen from ConfigApp.selectedCategory: 0, 1 and 2 map to the three
	 * write-name screens, and every other value opens PhotoCakeActivity. The tag string, for
	 * example "5", is passed as integer extra "Pos" = 5. Any exception, such as a non-numeric tag
	 * or a missing activity, is swallowed and nothing opens.
	 */
	private void openCake(String pos) {
		try {

			Intent intent;

			if (ConfigApp.selectedCategory == 0) {
				intent = new Intent(getActivity(), WriteNameActivity.class);
			} else if (ConfigApp.selectedCategory == 1) {
				intent = new Intent(getActivity(), WriteNameAnniActivity.class);
			} else if (ConfigApp.selectedCategory == 2) {
				intent = new Intent(getActivity(), WriteNameOwnActivity.class);
			} else {
				intent = new Intent(getActivity(), PhotoCakeActivity.class);
			}

			intent.putExtra("Pos", Integer.parseInt(pos));

			startActivity(intent);

			// Slide animation applied to the transition into the new screen.
			getActivity().overridePendingTransition(R.anim.right_in,
					R.anim.left_out);

		} catch (Exception e) {
		}
	}

	/**
	 * Expects BaseFragmentActivity.interstitialAd to be created already, as onCreateView does
	 * before its first call. It reports a "Call" event and sends a fresh request only when no ad
	 * is loaded.
	 */
	public void loadInterstitial() {
		if (!BaseFragmentActivity.interstitialAd.isLoaded()) {
			if (getActivity() != null) {
				ConfigApp.setGAEvent(getActivity().getApplicationContext(),
						"FullAd", "Call", "");
			}
			BaseFragmentActivity.interstitialAd
					.loadAd(new AdRequest.Builder().build());
		}
	}

}
