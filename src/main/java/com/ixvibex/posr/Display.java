/*
 * Full-screen customer display that mirrors a till's bill: a cart list, totals with optional
 * taxes, cash and change, a product picture pane and a looping video. onCreate wakes and unlocks
 * the screen and builds the shared bill list and message, then initNormal lays out the views and
 * hooks the video surface. Bill changes arrive as PosrMessage objects through update, which posts
 * each one to the UI-thread Handler and switches on its command. The one MediaPlayer is created in
 * playMedia once the surface exists, restarted after completion and released in onPause and
 * stopPlay, with every access synchronized on the activity.
 */
package com.ixvibex.posr;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvibex.pos.bills.ContoAdapter;
import com.ixvibex.pos.bills.POSBillItemList;
import com.ixvibex.pos.utils.InstallApp;
import com.ixvibex.pos.utils.Utils;
import com.ixvibex.sync.PosrMessage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class Display extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

	/**
	 * The video is read from VIDEO_PATH joined to VIDEO_FILE, with no extension; product pictures
	 * are looked up in IMGS_PATH by the item's file name.
	 */
	static final String VIDEO_PATH = "/mnt/sdcard/Movies/";
	static final String IMGS_PATH = "/mnt/sdcard/Pictures/";
	static final String VIDEO_FILE = "PosVideo";
	
	/**
	 * Null whenever no video is loaded. It is read and replaced only inside synchronized (this)
	 * blocks, so callbacks and lifecycle methods do not release it under each other.
	 */
	MediaPlayer mMediaPlayer = null;
	
    ListView cart;
    ContoAdapter adapter;
    POSBillItemList posBillItemList;
    /**
     * Screen width left beside the video frame, e.g. 1920 - 1320 = 600 pixels; set in initNormal.
     */
    int contoWidth;
    
    private RelativeLayout pos_info_cashpayment_layout;
    private TextView posPaymentCashLabel;
    private TextView posPaymentChangeLabel;
    private SurfaceView mPreview;
    private SurfaceHolder holder;
    private ImageView placeholder;
    private ImageView logo;
    
    private FrameLayout videoFrame;
    
    private ImageView productImage;
    private TextView productText;
    
    private View productImageLayout;
    private View adPlacement;
    View taxes_section;
    
    PosrMessage posrMessage;
    Server server;
    
    /**
     * While true, ADD, TOTAL and RESET commands show or hide the product pane, and with it pause
     * or resume the video.
     */
    boolean showProduct = true;
    
    /**
     * Created in initNormal, so update only works after that; update posts its work here to reach
     * the UI thread.
     */
    Handler handler;
    
    /**
     * Static faces filled by loadFonts and replaced each time it runs; initNormal applies
     * roboto_regular to the total and payment labels.
     */
    public static Typeface roboto_regular;
    public static Typeface roboto_bold;
    public static Typeface roboto_light;
    public static Typeface roboto_medium;
    public static Typeface roboto_condensed;
    public static Typeface nexa_light;
    
    Context context;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	context = this;
    	// Window flags go on before super.onCreate and the layout, so the display can show over
    	// the lock screen, turn the screen on and keep it on.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("TAG");
        kl.disableKeyguard();
        kl.disableKeyguard();
        
        // Created before initNormal because the cart adapter binds to this very list and message;
        // update later changes the list in place.
        posBillItemList = new POSBillItemList();
        posrMessage = new PosrMessage();
    	server = Server.getInstance(this);
    	
    	super.onCreate(savedInstanceState);
    	
    	initNormal();
    	
    }
    
    boolean checkInstallation(InstallApp instApp) {
    	if(!instApp.verifyCode())
    		return false;
    	
    	return true;
    }
    
    /**
     * Only ends the activity; nothing is shown.
     */
    private void showWiFiWarning() {
    	finish();
    }
    
    
    /**
     * Showing the product pane pauses the video and hiding it resumes it. The lock keeps
     * onCompletion or onPause from releasing the player between the null check and the call.
     */
    void showProductLayout(boolean val) {
    	synchronized (this) {
    		if(val) {
        		productImageLayout.setVisibility(View.VISIBLE);
        		if(mMediaPlayer != null)
        			mMediaPlayer.pause();    	
        	} else {
        		// INVISIBLE rather than GONE keeps the pane's space in the layout.
        		productImageLayout.setVisibility(View.INVISIBLE);
        		if(mMediaPlayer != null)
        			mMediaPlayer.start();
        	}
		}
    }
        
    
    /**
     * Shows the code-entry screen with the value of instApp.getMac(). On OK it hides the keyboard,
     * ignores an empty code, shows a waiting text and calls authenticate on the UI thread.
     */
    void initInstallation(final InstallApp instApp) {
    	setContentView(R.layout.input_code);
    	ImageView dynicoLogo = (ImageView)findViewById(R.id.install_logo);
    	LinearLayout installSection = (LinearLayout)findViewById(R.id.install_section);
    	installSection.setVisibility(View.VISIBLE);
    	LinearLayout warningSection = (LinearLayout)findViewById(R.id.install_wifi_warning_section);
    	warningSection.setVisibility(View.GONE);
    	TextView macAddress = (TextView) findViewById(R.id.input_code_macaddress);
    	macAddress.setText(instApp.getMac());
		final EditText input_password = (EditText) findViewById(R.id.input_code_passwd);
		final TextView progress = (TextView)findViewById(R.id.install_progress);
		Button bkp = (Button)findViewById(R.id.input_code_ok);
    	bkp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pwd = input_password.getEditableText().toString();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input_password.getWindowToken(), 0);
				if (pwd == null || pwd.length() == 0) {
					return;
				}
				progress.setVisibility(View.VISIBLE);
				progress.setText("Attendere...");
				// Success switches to the normal display through initNormal, which replaces this
				// content view; failure shows the invalid-code text and clears the field for
				// another try.
				if(instApp.authenticate(pwd))
				{
					initNormal();
				}
				else {
					progress.setVisibility(View.VISIBLE);
		    		progress.setText(getString(R.string.invalid_code));
					input_password.setText("");
				}
				
			}
		});
    }
    
    private void initNormal() {
    	setContentView(R.layout.activity_display);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The adapter holds posBillItemList and posrMessage, so update only needs to change them
        // and call notifyDataSetChanged.
        adapter = new ContoAdapter(context, R.layout.pos_conto_item, R.id.item_name, posBillItemList, posrMessage);
        cart = (ListView) findViewById(R.id.cart);
        cart.setAdapter(adapter);

        taxes_section = findViewById(R.id.taxes_section);
        mPreview = (SurfaceView) findViewById(R.id.video_surface);
    	adPlacement = findViewById(R.id.video_placeholder);
    	productImageLayout = findViewById(R.id.productImageLayout);
    	productImage = (ImageView)findViewById(R.id.productImage);
    	productText = (TextView)findViewById(R.id.productText);
    	videoFrame = (FrameLayout)findViewById(R.id.video_frame);
    	
    	// video frame: 4:3 box, as tall as the screen minus 60dp
    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoFrame.getLayoutParams();
    	
    	// For example, a 1080-pixel-high screen at density 1.5 gives a 90-pixel margin, a
    	// 990-pixel frame height and a width of 990*4/3 = 1320.
    	int heightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		lp.height = dm.heightPixels - heightMargin;
    	lp.width = lp.height*4/3;
    	videoFrame.setLayoutParams(lp);
    	
        holder = mPreview.getHolder();
        // Registering the callback makes surfaceCreated start the video once the surface exists,
        // not before.
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        handler = new Handler();

        contoWidth = dm.widthPixels - lp.width;
        // Must run before the setTypeface calls below, which read the static faces it fills.
        loadFonts(context);
        
    	TextView totaleLabel = (TextView)findViewById(R.id.pos_info_totale);
		totaleLabel.setTypeface(roboto_regular);
    	TextView totaleTextLabel = (TextView)findViewById(R.id.pos_label_totale);
    	totaleTextLabel.setTypeface(roboto_regular);
    	pos_info_cashpayment_layout = (RelativeLayout) findViewById(R.id.pos_info_cashpayment);
    	posPaymentCashLabel = (TextView) findViewById(R.id.pos_info_cash);
    	posPaymentCashLabel.setTypeface(roboto_regular);
    	posPaymentChangeLabel = (TextView) findViewById(R.id.pos_info_resto);
    	posPaymentChangeLabel.setTypeface(roboto_regular);
    	placeholder = (ImageView) findViewById(R.id.placeholder);
    	logo =  (ImageView) findViewById(R.id.logo);
        
    	// brand-specific logos, read from a system property
    	try {
    		// SystemProperties is not public API, so its get(String) is reached by reflection.
    		// "RCH" and "MCT" pick their pair of images, any other value keeps those from the
    		// layout, and a reflection failure is only printed.
    		Class<?> c = Class.forName("android.os.SystemProperties");
    		Method get = c.getDeclaredMethod("get", String.class);
    		String brand = (String)get.invoke(null, "persist.com.ixvibex.posr.brand");
    		if(brand.equals("RCH")) {
    			placeholder.setImageResource(R.drawable.logo_rch);
    			logo.setImageResource(R.drawable.logo_atos);
    		}
    		else if(brand.equals("MCT")) {
    			placeholder.setImageResource(R.drawable.logo_mct);
    			logo.setImageResource(R.drawable.logo_dynamico);
    		}
    	} catch (ClassNotFoundException e) {
    		e.printStackTrace();
    	} catch (NoSuchMethodException e) {
    		e.printStackTrace();
    	} catch (IllegalAccessException e) {
    		e.printStackTrace();
    	} catch (IllegalArgumentException e) {
    		e.printStackTrace();
    	} catch (InvocationTargetException e) {
    		e.printStackTrace();
    	}
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        
    }

    @Override
    public void onResume() {
		super.onResume();
		// Applied on every resume rather than once, so returning to the activity hides the bars
		// again.
		View decorView = getWindow().getDecorView();
		// Hide both the navigation bar and the status bar.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
    }
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Nothing restarts once the activity is finishing.
		if(isFinishing()) return;
		synchronized (this) {
    		if(mMediaPlayer != null) {
    			// The finished player is released and dropped. After a one-second sleep on the
    			// calling thread, still holding the lock, startPlay builds a new player if the
    			// file is still there. The nested lock taken in playMedia is allowed because Java
    			// monitors are reentrant.
    			mMediaPlayer.release();
    			mMediaPlayer = null;
    			try {
    				Thread.sleep(1000);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    			startPlay();
    			
    		}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
			// Fires when prepareAsync in playMedia has finished, and only then starts playback.
			mp.start();
		
	}
	
	@Override
	public void onPause() {
		synchronized (this) {
			// Releasing here means the next surfaceCreated or completion starts with a fresh
			// player.
			if (mMediaPlayer != null) {
	    		mMediaPlayer.stop();
	    		mMediaPlayer.release();
	    		mMediaPlayer = null;
	    	}
	    	super.onPause();
		}
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Runs each time the surface is created, e.g. on first layout and when the activity comes
		// back, so the video restarts there.
		startPlay();
	}
	
	public void startPlay() {
		// With no file at VIDEO_PATH + VIDEO_FILE nothing plays, and the surface stays as it is.
		String video = VIDEO_PATH + VIDEO_FILE;
		File f1 = new File(video);
		if(f1.exists())
			playMedia();
	}
	
	/**
	 * Paints the given surface opaque black with a throwaway OpenGL ES 2 context: one clear and
	 * one buffer swap. Then the surface, binding, context and display are all torn down, so the
	 * surface is free again for a later MediaPlayer.
	 */
	private void clearSurface(Surface surface) {
	    EGL10 egl = (EGL10)EGLContext.getEGL();
	    EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

	    egl.eglInitialize(eglDisplay, null);

	    // Asks for 8 bits per RGBA channel with ES 2 rendering; only the first matching config is
	    // kept.
	    int[] configAttribs =
	    {
	        EGL10.EGL_RED_SIZE, 8,
	        EGL10.EGL_GREEN_SIZE, 8,
	        EGL10.EGL_BLUE_SIZE, 8,
	        EGL10.EGL_ALPHA_SIZE, 8,
	        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
	        EGL10.EGL_NONE, 0,
	        EGL10.EGL_NONE
	    };

	    EGLConfig[] configs = new EGLConfig[1];
	    int[] numConfigs = new int[1];
	    egl.eglChooseConfig(eglDisplay, configAttribs, configs, configs.length, numConfigs);
	    EGLConfig eglConfig = configs[0];

	    int[] contextAttribs =
	    {
	        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
	        EGL14.EGL_NONE
	    };
	    EGLContext eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);


	    int[] surfaceAttribs =
	    {
	        EGL14.EGL_NONE
	    };
	    EGLSurface eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surface, surfaceAttribs);

	    egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);

	    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

	    egl.eglSwapBuffers(eglDisplay, eglSurface);

	    egl.eglDestroySurface(eglDisplay, eglSurface);
	    // The context is unbound from the display before it is destroyed.
	    egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
	    egl.eglDestroyContext(eglDisplay, eglContext);
	    egl.eglTerminate(eglDisplay);
	}
	
	/**
	 * The player is released under the lock, then the surface is cleared outside it so the last
	 * video frame does not stay on screen.
	 */
	public void stopPlay() {
		synchronized (this) {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
		clearSurface(holder.getSurface());
	}
	
	void playMedia() {
		synchronized (this) {
    		// Reuses a player that is still alive or makes a new one; listeners and display are
    		// set again each time.
    		if(mMediaPlayer == null)
    			mMediaPlayer = new MediaPlayer();
    		mMediaPlayer.setOnCompletionListener(this);
    		mMediaPlayer.setOnPreparedListener(this);
    		mMediaPlayer.setDisplay(holder);
    		try {
    			mMediaPlayer.setDataSource(VIDEO_PATH + VIDEO_FILE);
    			// Preparation runs in the background and onPrepared starts playback; any failure
    			// here is printed and no video plays.
    			mMediaPlayer.prepareAsync();
    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    		} catch (IllegalStateException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
	}
	
	void update(final PosrMessage message) {
		// Posting lets callers on any thread use this method; every view and list change in run
		// happens on the UI thread, in posting order.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
			
				// The message replaces posrMessage first, so updateTotale formats with this
				// message's currency settings.
				posrMessage = message;
				switch(message.cmd) {
					case PosrMessage.UPDATE_CMD:
						// UPDATE and DELETE only replace the item list carried by the message.
						posBillItemList.blist = message.blist;
						break;
					case PosrMessage.ADD_CMD:
						// A closed bill means this is the first item of a new sale. The product
						// pane and cart appear, the cash panel and placeholder go, and the list is
						// emptied and reopened.
						if(!posBillItemList.isOpened()) {
							if(showProduct)
								showProductLayout(true);
							pos_info_cashpayment_layout.setVisibility(View.GONE);
							placeholder.setVisibility(View.GONE);
							cart.setVisibility(View.VISIBLE);
							posBillItemList.clear();
							posBillItemList.open();
						}
						posBillItemList.addOrIncrement(message.contoItem);
						posBillItemList.blist = message.blist;
						// decodeFile gives null when the picture is missing or unreadable, which
						// leaves the image view empty.
						Bitmap bm = BitmapFactory.decodeFile(IMGS_PATH+ message.contoItem.itemImgFile);
						productImage.setImageBitmap(bm);
						productText.setText(message.contoItem.itemName);
						Log.d("display update", "message.contoItem.itemQuantity = " + message.contoItem.itemQuantity);
						break;
					case PosrMessage.DELETE_CMD:
						posBillItemList.blist = message.blist;
						break;
					case PosrMessage.RESET_CMD:
						// RESET returns to the idle look: the bill is closed and emptied, the
						// placeholder shown, the cart, cash panel and taxes hidden, and the video
						// resumed when showProduct is set.
						posBillItemList.close();
						posBillItemList.clear();
						pos_info_cashpayment_layout.setVisibility(View.GONE);
						if(showProduct)
							showProductLayout(false);
						placeholder.setVisibility(View.VISIBLE);
						cart.setVisibility(View.GONE);
						taxes_section.setVisibility(View.GONE);
						break;
					case PosrMessage.TOTAL_CMD:
						posBillItemList.close();
						if(showProduct)
							showProductLayout(false);
						// The change is the amount paid less the total with its taxes.
						mostraResto(message.payed_amount, message.payed_amount - (message.total + message.taxes));
						break;
				}
				// Runs for every command, including unknown ones, so the totals always match the
				// latest message.
				updateTotale(message.total, message.taxes);
				adapter.setPosrMessage(message);
				adapter.notifyDataSetChanged();
				// Posted to the list so the jump to the last row happens after it has re-laid out
				// with the new count.
				cart.post(new Runnable(){
					
					@Override
					public void run() {
						cart.setSelection(cart.getCount()-1);
						
					}});
				
	        }
		});
	}
	
	protected void mostraResto(double cash, double change) {
		// Nothing shows unless both amounts are positive: an exact payment gives zero change, and
		// the panel keeps its current visibility. Amounts use the default locale's currency
		// format, not the message's settings.
		if(cash <= 0 || change <= 0)
			return;
		pos_info_cashpayment_layout.setVisibility(View.VISIBLE);
		posPaymentCashLabel.setText(getString(R.string.contanti)+"\n"+formatPrice(cash));
		posPaymentChangeLabel.setText(getString(R.string.change)+"\n"+formatPrice(change));
	}
    
	private void updateTotale(double tot, double taxes) {
		TextView totaleLabel = (TextView)findViewById(R.id.pos_info_totale);
		// The total shown is net plus taxes, e.g. 40 + 5 shows 45 under the message's currency
		// rules.
		if(posrMessage!=null)
    		totaleLabel.setText(Utils.formatPriceWithCurrency(tot+taxes,posrMessage));
		
		// With zero taxes the taxes section is left as it was; only RESET hides it again.
		if(taxes == 0) return;
		taxes_section.setVisibility(View.VISIBLE);
		TextView netValue = (TextView)findViewById(R.id.net_value);
		netValue.setText(formatPrice(tot));
		TextView taxesValue = (TextView)findViewById(R.id.tax_value);
		taxesValue.setText(formatPrice(taxes));
	}
	
	/**
	 * Formats with the default locale's currency and ignores the PosrMessage settings that Utils
	 * applies.
	 */
	public static String formatPrice(double price) {

		NumberFormat nf = NumberFormat.getCurrencyInstance();
		return nf.format(price);
	}
    
	/**
	 * Reloads all six faces from the app assets into the static fields each time it is called.
	 */
	public void loadFonts(Context ctx) {
		roboto_regular = Typeface.createFromAsset(ctx.getAssets(), "fonts/roboto/Roboto-Regular.ttf");
		roboto_bold = Typeface.createFromAsset(ctx.getAssets(), "fonts/roboto/Roboto-Bold.ttf");
		roboto_light = Typeface.createFromAsset(ctx.getAssets(), "fonts/roboto/Roboto-Light.ttf");
		roboto_condensed = Typeface.createFromAsset(ctx.getAssets(), "fonts/roboto/Roboto-Condensed.ttf");
		roboto_medium = Typeface.createFromAsset(ctx.getAssets(), "fonts/roboto/Roboto-Medium.ttf");
		nexa_light = Typeface.createFromAsset(ctx.getAssets(), "fonts/Nexa-Light.otf");
	}
    
}
