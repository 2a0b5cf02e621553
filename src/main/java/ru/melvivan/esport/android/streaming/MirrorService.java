/*
 * Service that shows a draggable camera preview above other apps, where a click switches cameras.
 * onCreate adds two system-alert windows: the preview SurfaceView and a zero-size View, both
 * anchored top-left. The zero-size view's screen position is the origin used to turn raw touch
 * coordinates back into window offsets. SurfaceHolder callbacks tie the RtspCamera2 preview to the
 * surface: it starts on surfaceChanged, and recording, streaming and preview stop on
 * surfaceDestroyed. onDestroy removes both windows, and the RTSP connection callbacks do nothing.
 */
package ru.melvivan.esport.android.streaming;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.pedro.rtplibrary.rtsp.RtspCamera2;
import com.pedro.rtsp.utils.ConnectCheckerRtsp;

public class MirrorService extends Service implements View.OnTouchListener, View.OnClickListener,
        ConnectCheckerRtsp, SurfaceHolder.Callback {

    private WindowManager wm;
    private SurfaceView surfaceView;
    private RtspCamera2 rtspCamera2;

    /**
     * Screen position of the preview's corner, captured at touch-down.
     */
    private int originalYPos;
    private int originalXPos;
    /**
     * Set by the first move that really shifts the window; while it stays false, an unchanged
     * position is not treated as a drag.
     */
    private boolean moving;
    /**
     * Distance from the finger to the preview's corner at touch-down, so during a drag the corner
     * is the raw finger position plus this offset.
     */
    private float offsetX;
    private float offsetY;
    private View topLeftView;

    @Override
    public void onCreate() {
        super.onCreate();
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        surfaceView = new SurfaceView(this);
        surfaceView.setOnTouchListener(this);
        surfaceView.setBackgroundColor(Color.BLACK);
        surfaceView.setOnClickListener(this);
        surfaceView.setVisibility(View.VISIBLE);
        // Places the surface above its window so the camera frames are not hidden behind the
        // view's black background.
        surfaceView.setZOrderOnTop(true);
        // The camera draws into this surface and reports RTSP events to this service through the
        // ConnectCheckerRtsp methods.
        rtspCamera2 = new RtspCamera2(surfaceView, this);
        // Registering the callback ties the preview to the surface's creation, change and
        // destruction.
        surfaceView.getHolder().addCallback(this);
        // FLAG_NOT_FOCUSABLE sends key input to the app underneath, and FLAG_NOT_TOUCH_MODAL lets
        // touches outside the preview reach other windows.
        WindowManager.LayoutParams topLeftParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        topLeftParams.gravity = Gravity.LEFT | Gravity.TOP;
        topLeftParams.x = 0;
        topLeftParams.y = 0;
        // The explicit 220x220 size overrides the WRAP_CONTENT given in the constructor.
        topLeftParams.width = 220;
        topLeftParams.height = 220;
        wm.addView(surfaceView, topLeftParams);

        // This invisible view sits at the same top-left origin the window manager measures x and y
        // from, so its screen location gives any inset such as a status bar.
        topLeftView = new View(this);
        WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        overlayParams.gravity = Gravity.LEFT | Gravity.TOP;
        overlayParams.x = 0;
        overlayParams.y = 0;
        overlayParams.width = 0;
        overlayParams.height = 0;
        wm.addView(topLeftView, overlayParams);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service works only when started.
        return null;
    }

    @Override
    public void onConnectionFailedRtsp(String reason) {

    }


    @Override
    public void onConnectionSuccessRtsp() {

    }

    @Override
    public void onDisconnectRtsp() {

    }

    @Override
    public void onAuthErrorRtsp() {

    }

    @Override
    public void onAuthSuccessRtsp() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the nulling below keep a second onDestroy call from removing the
        // views again.
        if (surfaceView != null) {
            wm.removeView(surfaceView);
            wm.removeView(topLeftView);
            surfaceView = null;
            topLeftView = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Example: a corner at (100,200) with the finger at (130,250) gives an offset of
        // (-30,-50).
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            float x = event.getRawX();
            float y = event.getRawY();

            moving = false;

            int[] location = new int[2];
            surfaceView.getLocationOnScreen(location);

            originalXPos = location[0];
            originalYPos = location[1];

            offsetX = originalXPos - x;
            offsetY = originalYPos - y;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // The origin is read again on every move, so a change in the screen insets during a
            // drag is picked up.
            int[] topLeftLocationOnScreen = new int[2];
            topLeftView.getLocationOnScreen(topLeftLocationOnScreen);

            System.out.println("topLeftY=" + topLeftLocationOnScreen[1]);
            System.out.println("originalY=" + originalYPos);

            float x = event.getRawX();
            float y = event.getRawY();


            WindowManager.LayoutParams params = (WindowManager.LayoutParams) surfaceView.getLayoutParams();

            // Continuing the example, a finger at (180,300) puts the corner at (150,250); with an
            // origin at (0,24), params.y becomes 226.
            int newX = (int) (offsetX + x);
            int newY = (int) (offsetY + y);

            // Before any drag, a move that leaves the corner where it was returns false, so the
            // touch is still handled as a possible click.
            if (Math.abs(newX - originalXPos) < 1 && Math.abs(newY - originalYPos) < 1 && !moving) {
                return false;
            }

            // Layout offsets are relative to the origin, not to the screen, so the origin's
            // position is subtracted.
            params.x = newX - (topLeftLocationOnScreen[0]);
            params.y = newY - (topLeftLocationOnScreen[1]);

            wm.updateViewLayout(surfaceView, params);
            moving = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Consuming ACTION_UP after a drag keeps the view's own touch handling from firing
            // onClick.
            if (moving) {
                return true;
            }
        }

        return false;
    }


    @Override
    public void onClick(View v) {
        // Starts the preview first if it is not running, so the camera switch acts on an active
        // preview.
        if (!rtspCamera2.isOnPreview()) {
            rtspCamera2.startPreview();
        }
        rtspCamera2.switchCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Runs on every surface change, not only the first, so size changes restart the preview
        // request.
        rtspCamera2.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Recording and streaming are stopped before the preview, which comes last.
        if (rtspCamera2.isRecording()) {
            rtspCamera2.stopRecord();
        }

        if (rtspCamera2.isStreaming()) {
            rtspCamera2.stopStream();
        }
        rtspCamera2.stopPreview();
    }

    @Override
    public void onNewBitrateRtsp(long bitrate) {

    }
}
