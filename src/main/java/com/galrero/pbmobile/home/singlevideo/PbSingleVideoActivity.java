/*
 * Records one short clip with the front camera through MediaRecorder into a folder under the
 * public DCIM directory, lets the user replay it on the same SurfaceView, then posts it as a
 * multipart upload and returns the server's fileCode to the caller. setRecordState drives the
 * three bottom buttons and swaps their click listeners as the flow moves from idle to recording to
 * ready-to-upload. The shared flags isRecording and hasRecording, and the path in mMediaPath, tie
 * the steps together: startMyPreview sets them, stopRecording and saveRecordedVideo close a take,
 * and uploadVideo, playMyVideo and the poster task read the same path. Lifecycle callbacks stop or
 * discard a take in onPause, restore the idle screen in onResume, and run a blinking "show more"
 * hint between onStart and onStop. SurfaceHolder callbacks keep the current holder so that paused
 * playback and a poster frame can be restored when the surface returns.
 */
package com.galrero.pbmobile.home.singlevideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbRoundTextView;
import com.galrero.pbmobile.utils.PbDeleteFileUtil;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.jetbrains.annotations.NotNull;

public class PbSingleVideoActivity extends PbBaseActivity implements View.OnClickListener, SurfaceHolder.Callback
{
    /**
     * Holds the Future of the repeating blink task so that cancelFlashTask can remove it from the
     * scheduler's queue or cancel it.
     */
    public class FlashAction
    {
        public Future  flashFuture; // 定时任务
        public FlashAction()
        {

        }
    }


    /**
     * Starts at -1 rather than STATE_IDLE so the first setRecordState(STATE_IDLE) call from
     * bindButtonViews is not skipped by that method's same-state early return.
     */
    public int                             currentState   = -1;                                         //当前录制状态
    public final static int                STATE_IDLE             = 0;
    public final static int                STATE_RECORDING        = 1;
    public final static int                STATE_RECORD_FINISHED  = 2;
    public final static int                STATE_UPLOAD           = 3;

    public Camera camera;
    public MediaRecorder     mediaRecorder;
    /**
     * Milliseconds read from the "maxTime" extra; it is the CountDownTimer length and the first
     * value shown in the countdown text, and Bundle.getLong yields 0 when the extra is absent.
     */
    public long              maxDuration = 0;
    /**
     * A stop click that comes less than this many milliseconds after mStartingTimeMillis only
     * shows a toast, and a pause that comes this early discards the take.
     */
    public long              minRecordMillis = 600; 
    public CountDownTimer    countDownTimer;
    /**
     * Flipped every 500 ms by toggleShowMoreAlpha to alternate the hint's alpha between 1 and 0.6.
     */
    public boolean blinkVisible   = true;

    public TextView showMoreText;

    public TextView        backButton;
    public TextView        countdownText;
    public TextView        recordingText;

    public RelativeLayout  waitRecordLayout;
    public RelativeLayout  uploadZoneLayout;
    public RelativeLayout  uploadProgressLayout;
    public View            waitPlayLayout;
    public RelativeLayout  uploadSuccessLayout;

    /**
     * Single-thread scheduler created in onPreCreated and shut down in onDestroy; startFlashTask
     * depends on it already existing when onStart runs.
     */
    public ScheduledThreadPoolExecutor  scheduler;
    public SurfaceView previewSurface;
    public FlashAction flashAction;
    /**
     * True only from mediaRecorder.start() in startMyPreview until stopRecording finishes; it
     * blocks a second start and makes stopRecording a no-op when nothing is recording.
     */
    public boolean isRecording = false;

    public String uploadUrl;
    public String contentDesc;

    public TextView contentDescText;
    public NestedScrollView contentScrollView;

    public View redoButton;
    public ImageView redoIcon;
    public TextView redoText;

    public View recordButton;
    public ImageView recordIcon;
    public TextView recordText;

    public View uploadButton;
    public ImageView uploadIcon;
    public TextView uploadText;

    public ProgressBar uploadProgressBar;
    public TextView uploadProgressText;

    public PbRoundTextView uploadSuccessButton;
    /**
     * ARGB colours: the lighter grey marks enabled redo and upload labels, the darker grey marks
     * disabled ones.
     */
    public static final int COLOR_GRAY_LIGHT = 0xffCCCCCC;
    public static final int COLOR_GRAY_DARK = 0xff666666;

    /**
     * Static step counter for the guide overlay, reset to 0 each time showGuide runs and advanced
     * once per tap.
     */
    public  static int guideStep = 0;

    /**
     * Set in onPause after a poster extraction is started; surfaceChanged clears it and shows
     * posterBitmap once, if that bitmap is ready by then.
     */
    public boolean showPosterOnSurface = false; // surface可见，立即显示海报
    /**
     * Written on the imageTask background thread and read, then cleared, in surfaceChanged;
     * stopRecording also clears it.
     */
    public Bitmap posterBitmap;
    public View posterLayout;
    public ImageView posterImage;

    /**
     * Set when onPause throws away a take shorter than minRecordMillis, so that onResume puts the
     * screen back into the idle state.
     */
    public boolean recordDiscarded =false;

    public Camera.Parameters mParameters = null;

    /**
     * Together with mSupportedPreviewWidth, this holds the preview size that
     * prepareCameraParaments chooses; the chosen width and this height are passed to
     * setPreviewSize and then used as the recorder's video size.
     */
    public static int SMALL_VIDEO_HEIGHT = 480;  // 预览视频的高度
    public static int SMALL_VIDEO_WIDTH = 640;   // 预览视频的宽度，这里先定义一个，随后会改变。
    public static int mSupportedPreviewWidth;    // 存储真实支持的宽度
    /**
     * Selects which of its two arguments chooseVideoWidth stores into SMALL_VIDEO_WIDTH.
     */
    public boolean isPortraitPreview = false;    // 是否竖屏录制

    /**
     * Becomes true only after saveRecordedVideo has registered the file, and false again when a
     * new recording starts; uploadVideo and the poster branch of onPause require it.
     */
    public boolean hasRecording = false;   // 是否正常生成了录像
    public MediaPlayer mMediaPlayer;  // 播放器对象
    /**
     * Assigned by createOutputFilePath for every take; playback, upload, redo, media-store
     * insertion and poster extraction all read this same path.
     */
    public String mMediaPath;         // 视频路径
    /**
     * Stays empty until a successful upload; setActivityResult returns RESULT_OK only when this is
     * non-empty, and redo clears it.
     */
    public String uploadFileCode = "";

    /**
     * Wall-clock time at which the current take started, used to measure the duration against
     * minRecordMillis.
     */
    public static long mStartingTimeMillis;

    public boolean mSurfaceCreated;
    @SuppressWarnings("deprecation")
    public SurfaceHolder mSurfaceHolder;
    /**
     * Set in onPause when playback was running; surfaceChanged restarts the player once and clears
     * it.
     */
    public boolean resumePlaybackPending;
    public List<Camera.Size> mSupportedPreviewSizes;

    /**
     * Stores w when isPortraitPreview is true and w2 otherwise; prepareCameraParaments passes
     * SMALL_VIDEO_WIDTH itself as w2, so in landscape the stored width is left unchanged.
     */
    private void chooseVideoWidth(int w, int w2)
    {
        if (isPortraitPreview)
        {
            SMALL_VIDEO_WIDTH = w;
        }
        else
        {
            SMALL_VIDEO_WIDTH = w2;
        }
    }

    /**
     * Runs on the scheduler thread, so the flag flip and the alpha change are posted to the UI
     * thread, where view changes must happen.
     */
    private void toggleShowMoreAlpha(){
        runOnUiThread(() -> {
            blinkVisible = !blinkVisible;
            if (blinkVisible){
                showMoreText.setAlpha(1f);
            }else {
                showMoreText.setAlpha(0.6f);
            }
        });
    }

    /**
     * Returns null when no parameters are loaded or no listed mode is supported;
     * prepareCameraParaments passes that null through isEmpty and then skips setFocusMode.
     */
    private String chooseFocusMode()
    {
        // 部分机型优先使用连续拍照对焦，其余依次尝试连续视频对焦和自动对焦
        if (mParameters==null)
        {
            return  null;
        }
        List<String> modes = mParameters.getSupportedFocusModes();
        // For a few device models matched by Build.MODEL prefix or suffix, continuous-picture
        // focus is tried first; all other devices go straight to continuous-video, then auto.
        if ((android.os.Build.MODEL.startsWith("GT-I950") || android.os.Build.MODEL.endsWith("SCH-I959") || android.os.Build.MODEL.endsWith("MEIZU MX3")) && isInList(modes, FOCUS_CONTINUOUS_PICTURE))
        {
            return FOCUS_CONTINUOUS_PICTURE;
        }
        else if (isInList(modes, FOCUS_CONTINUOUS_VIDEO))
        {
            return FOCUS_CONTINUOUS_VIDEO;
        }
        else if (isInList(modes, FOCUS_AUTO))
        {
            return FOCUS_AUTO;
        }
        else
        {
            return null;
        }
    }

    private String getDateString() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1; the parts have no zero padding, so the ninth
        // day of the first month gives year + "_1_9".
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        return year + "_" + month + "_" + day;
    }

    /**
     * Creates the save directory when it is missing and names the file after the current time in
     * milliseconds with an .mp4 suffix; the full path is also stored in mMediaPath as a side
     * effect.
     */
    private String createOutputFilePath()
    {
        String path = getSaveDirectory();
        File dir;
        if (path != null)
        {
            dir = new File(path);
            if (!dir.exists())
            {
                // mkdir creates only the last path level, so the DCIM parent must already exist.
                dir.mkdir();
            }
            String fileName = System.currentTimeMillis() + ".mp4";
            mMediaPath = dir.getAbsolutePath() + File.separator + fileName;
            return mMediaPath;
        }
        return null;
    }

    /**
     * Returns the height the text needs when it may take up to the full screen width, or 0 for a
     * null view; bindContentViews uses this as the full height of the description.
     */
    private int measureTextHeight(TextView textView){
        if (textView == null){
            return 0;
        }
        // Subtracting dip2px(this, 0) removes no margin, so the width limit is the whole display
        // width; the height spec 0 is UNSPECIFIED with size 0, which lets the text take as many
        // lines as it needs.
        int w_widthSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels - PbViewTools.dip2px(this,0), View.MeasureSpec.AT_MOST);
        textView.measure(w_widthSpec, 0);
        int h = textView.getMeasuredHeight();
        return h;
    }

    @NotNull
    private String getSaveDirectory() {
        // The same folder is passed to PbVideoUtils.deleteResFiles in readIntentExtras each time
        // the activity starts, and every new take is written here.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/pobo_video";
    }

    /**
     * Has to run after bindTopViews and bindPosterViews, because setRecordState(STATE_IDLE)
     * touches recordingText and waitPlayLayout.
     */
    private void bindButtonViews(){
        // 底部按钮组
        redoButton = findViewById(R.id.btn_redo_record);
        redoIcon = findViewById(R.id.iv_redo_record);
        redoText = findViewById(R.id.tv_redo_record);

        recordButton = findViewById(R.id.btn_video_record);
        recordIcon = findViewById(R.id.iv_video_record);
        recordText = findViewById(R.id.tv_video_record);

        uploadButton = findViewById(R.id.btn_video_upload);
        uploadIcon = findViewById(R.id.iv_video_upload);
        uploadText = findViewById(R.id.tv_video_upload);

        setRecordState(STATE_IDLE);
    }

    /**
     * The blinking hint is hidden, and its task stopped, once the scroll view's visible height
     * reaches the full text height or once the user scrolls to the end.
     */
    private void bindContentViews(){
        showMoreText = findViewById(R.id.tv_show_more);

        contentDescText = findViewById(R.id.tv_content_desc);
        if (!TextUtils.isEmpty(contentDesc)) {
            contentDescText.setText(contentDesc);
        }

        // Measured before layout, so this is the text's natural height and not the height of the
        // scroll viewport.
        contentThreshold = measureTextHeight(contentDescText);
        contentScrollView = findViewById(R.id.nsv_content_desc);
        contentScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int currentHeight = contentScrollView.getMeasuredHeight();
                // Layout passes that leave the viewport height unchanged are ignored after the
                // first non-zero measurement.
                if (contentHeight > 0 && contentHeight == currentHeight) {
                    return;
                }
                contentHeight = contentScrollView.getMeasuredHeight();

                if (contentHeight >= contentThreshold){
                    cancelFlashTask();
                    showMoreText.setVisibility(View.GONE);
                }
            }
        });

        contentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Visible bottom = scroll offset + viewport height; with a 900 px text in a 400 px
                // viewport, the hint disappears once scrollY reaches 500.
                if (scrollY + contentHeight >= contentThreshold){
                    cancelFlashTask();
                    showMoreText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hands the save directory to PbVideoUtils.deleteResFiles before reading the "url", "desc" and
     * "maxTime" extras that the other setup steps use.
     */
    private void readIntentExtras() {
        String path = getSaveDirectory();
        PbVideoUtils.getInstance().deleteResFiles(new File(path));
        Bundle bundle = getIntent().getExtras();
        uploadUrl = bundle.getString("url");
        contentDesc = bundle.getString("desc");
        maxDuration = bundle.getLong("maxTime");
    }

    private void bindPosterViews(){
        waitPlayLayout = findViewById(R.id.rl_wait_play);
        posterLayout = findViewById(R.id.rl_wait_poster);
        posterImage = findViewById(R.id.rl_wait_poster_image);
        // FIT_XY stretches the poster frame to fill the image view, whatever its aspect ratio.
        posterImage.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private void bindPreviewViews(){
        previewSurface = findViewById(R.id.record_preview);
        waitRecordLayout = findViewById(R.id.rl_wait_record);
    }

    private void bindTopViews(){
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        countdownText = findViewById(R.id.tv_countdown_time);
        // Shows the full allowed time before any recording starts.
        updateCountdownText(maxDuration);

        recordingText = findViewById(R.id.tv_recording);
    }

    private void bindUploadViews(){
        uploadZoneLayout = findViewById(R.id.rl_upload_zone);
        uploadProgressLayout = findViewById(R.id.rl_upload_progress);
        uploadProgressText = findViewById(R.id.tv_upload_video_progress);
        uploadProgressBar = findViewById(R.id.pb_upload_video_progressbar);
    }

    private void initViews() {
        // The bind order matters; see bindButtonViews for the views its setRecordState call needs
        // first.
        setContentView(R.layout.pb_single_video_activity);

        bindTopViews();
        bindPreviewViews();
        bindPosterViews();
        bindContentViews();
        bindButtonViews();
        bindUploadViews();
        bindSuccessViews();

        // 显示向导
        if (!PbPreferenceEngine.getInstance().getBoolean("PREF_NAME_SINGLEVIDEO_GUIDE", String.valueOf(24), false)) {
            showGuide();
        }
    }

    private void bindSuccessViews(){
        uploadSuccessLayout = findViewById(R.id.rl_upload_success);
        uploadSuccessButton = findViewById(R.id.btn_upload_video_success);
        // Finishing from the success screen hands back the fileCode that was stored by the upload
        // callback.
        uploadSuccessButton.setOnClickListener(view -> {
            setActivityResult();
            finish();
        });
    }

    private boolean isInList(List<String> modes, String modeToCheck)
    {
        return modes != null && modes.contains(modeToCheck);
    }

    // 压缩生成海报图片
    public static Bitmap compressImage(Bitmap bitmap) {
        // Starts at JPEG quality 100 and lowers it by 10 per pass while the integer kilobyte count
        // is above 100; because the division truncates, up to 103423 bytes still pass the check.
        // The result is a new bitmap decoded from those JPEG bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 100) {	//循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return newBitmap;
    }

    /**
     * The order follows MediaRecorder's state rules: sources are set before setProfile, which sets
     * the output format and encoders; the video size is set after that; the output file and
     * preview surface are set before prepare. Failures are thrown to startMyPreview.
     */
    private boolean prepareRecorder() throws IOException {
        if (mediaRecorder == null)
        {
            mediaRecorder = new MediaRecorder();
            // Only a recorder created here is reset; an existing one is reused as it is.
            mediaRecorder.reset();
        }

        // The camera id passed is the CAMERA_FACING_FRONT constant; Camera.open throws if the
        // camera cannot be opened.
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);

        if (camera != null)
        {
            // The camera is locked while its parameters change and then unlocked, because
            // MediaRecorder.setCamera needs an unlocked camera.
            camera.lock();
            mParameters = camera.getParameters();
            mSupportedPreviewSizes = mParameters.getSupportedPreviewSizes();
            prepareCameraParaments();
            camera.setParameters(mParameters);
            // Turns the on-screen preview by 90 degrees; the 270-degree orientation hint below is
            // only stored in the file as rotation metadata for players.
            camera.setDisplayOrientation(90);
            camera.unlock();
            mediaRecorder.setCamera(camera);
        }

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        mediaRecorder.setOrientationHint(270);

        // The 720p profile supplies the container, codecs and bit rates, and the next call
        // overrides its frame size with the chosen preview size so the recording matches the
        // preview.
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);

        mediaRecorder.setProfile(profile);

        mediaRecorder.setVideoSize(mParameters.getPreviewSize().width, mParameters.getPreviewSize().height);

        String outputFile = createOutputFilePath();

        mediaRecorder.setOutputFile(outputFile);
        // Recording draws its preview on the same surface that playMyVideo later uses for
        // playback.
        mediaRecorder.setPreviewDisplay(previewSurface.getHolder().getSurface());
        mediaRecorder.prepare();

        // Either returns true or throws, so startMyPreview's exception handler is the only failure
        // path.
        return true;
    }

    /**
     * Does nothing if the state is unchanged. Otherwise each case rewrites the enabled flags,
     * icons and labels, and installs fresh click listeners, so a button's action always depends on
     * the current state.
     */
    private void setRecordState(int newState) {
        if (currentState == newState) {
            return;
        }

        currentState = newState;
        switch (currentState) {
        case STATE_IDLE:
            setWaitPlayVisibility(View.GONE);
            redoButton.setEnabled(false);
            redoIcon.setImageResource(R.drawable.pb_single_video_redo_unenable_icon);
            redoText.setTextColor(COLOR_GRAY_DARK);

            recordButton.setEnabled(true);
            // In the idle state, the record button starts a new take.
            recordButton.setOnClickListener(view -> startRecording());

            recordIcon.setImageResource(R.drawable.pb_single_video_record_before_icon);
            recordText.setText(R.string.IDS_VIDEO_BTN_RECORD_PREPARE);
            recordingText.setVisibility(View.GONE);

            uploadButton.setEnabled(false);
            uploadIcon.setImageResource(R.drawable.pb_single_video_upload_unenable_icon);
            uploadText.setTextColor(COLOR_GRAY_DARK);
            break;
        case STATE_RECORDING:
            setWaitPlayVisibility(View.GONE);

            redoButton.setEnabled(false);
            redoIcon.setImageResource(R.drawable.pb_single_video_redo_unenable_icon);
            redoText.setTextColor(COLOR_GRAY_DARK);

            recordButton.setEnabled(true);
            // Example: with minRecordMillis 600, a click 450 ms after the start only shows the
            // toast and recording continues; at 600 ms or later the take is stopped and saved.
            recordButton.setOnClickListener(view -> {
                long currentTimeMillis = System.currentTimeMillis();
                long recordDuration = currentTimeMillis - mStartingTimeMillis;
                if (recordDuration < minRecordMillis) {
                    Toast.makeText(PbSingleVideoActivity.this, "录制时间太短", Toast.LENGTH_SHORT).show();
                    return;
                }

                stopRecording();
                saveRecordedVideo();
            });
            recordIcon.setImageResource(R.drawable.pb_single_video_recording_icon);
            recordText.setText(R.string.IDS_VIDEO_BTN_RECORDING);
            recordingText.setVisibility(View.VISIBLE);

            uploadButton.setEnabled(false);
            uploadIcon.setImageResource(R.drawable.pb_single_video_upload_unenable_icon);
            uploadText.setTextColor(COLOR_GRAY_DARK);
            break;
        case STATE_RECORD_FINISHED:
            recordButton.setEnabled(false);
            recordIcon.setImageResource(R.drawable.pb_single_video_record_complete_icon);
            recordText.setText(R.string.IDS_VIDEO_BTN_RECORD_COMPLETE);
            recordingText.setVisibility(View.GONE);
            break;
        case STATE_UPLOAD:
            redoButton.setEnabled(true);
            // Redo deletes the current file, forgets any fileCode and releases the player before
            // starting a new take, which creates a new output path.
            redoButton.setOnClickListener(view -> {
                PbDeleteFileUtil.delete(mMediaPath);
                uploadFileCode = "";
                if (mMediaPlayer != null) {
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                startRecording();
            });
            redoIcon.setImageResource(R.drawable.pb_single_video_redo_enable_icon);
            redoText.setTextColor(COLOR_GRAY_LIGHT);

            recordButton.setEnabled(false);
            recordIcon.setImageResource(R.drawable.pb_single_video_record_complete_icon);
            recordText.setText(R.string.IDS_VIDEO_BTN_RECORD_COMPLETE);
            recordingText.setVisibility(View.GONE);

            uploadButton.setEnabled(true);
            // Upload is enabled only in this state, which saveRecordedVideo enters after the file
            // is registered.
            uploadButton.setOnClickListener(view ->{
                uploadVideo();
            });

            uploadIcon.setImageResource(R.drawable.pb_single_video_upload_enable_icon);
            uploadText.setTextColor(COLOR_GRAY_LIGHT);
            break;
        }
    }

    private void updateCountdownText(long millis) {
        // Truncates to whole seconds and prints mm:ss with zero padding; 65500 ms gives 65 s,
        // shown as "01:05". A minute count above 99 prints all its digits.
        long totalSeconds = millis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        StringBuilder builder = new StringBuilder();
        builder.append("剩余时间 ");
        if (minutes < 10) {
            builder.append("0").append(minutes);
        } else {
            builder.append(minutes);
        }
        builder.append(":");

        if (seconds < 10) {
            builder.append("0").append(seconds);
        } else {
            builder.append(seconds);
        }
        final String countdown = builder.toString();
        countdownText.setText(countdown);
    }

    // 释放mediaRecorder
    private void releaseRecorder() {
        // The recorder is nulled after release so prepareRecorder builds a new one, and the camera
        // is locked again so the caller can release it.
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
        }
    }

    private void saveGuideShown(){
        // Writes true under the same name and key that initViews reads, so the guide is not shown
        // again.
        String prefixKey = String.valueOf(24);
        PbPreferenceEngine.getInstance().saveBoolean("PREF_NAME_SINGLEVIDEO_GUIDE", prefixKey, true);
    }

    /**
     * Shows a progress dialog, registers the file through PbVideoUtils.insertIntoMediaStore on a
     * worker thread, and then marks the take as available and switches to STATE_UPLOAD on the UI
     * thread. Callers invoke it right after stopRecording.
     */
    private void saveRecordedVideo() {
        showProgressDialog("视频处理中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // mMediaPath is read on the worker thread; it is not reassigned until the next
                // take starts.
                File file = new File(mMediaPath);
                PbVideoUtils.insertIntoMediaStore(PbSingleVideoActivity.this, true, file, 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hasRecording = true;   // 有录像生成
                        setWaitPlayVisibility(View.VISIBLE);
                        // The play overlay becomes clickable only once a recording exists; onClick
                        // routes it to playMyVideo.
                        waitPlayLayout.setOnClickListener(PbSingleVideoActivity.this);
                        setRecordState(STATE_UPLOAD);
                        closeProgressDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Every exit path calls this first: back, the success button, and error toasts.
     */
    private void setActivityResult(){
        if (!TextUtils.isEmpty(uploadFileCode)) {
            Intent intent = new Intent();
            intent.putExtra("fileCode", uploadFileCode);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * The shown flag is saved at once, so skipping or leaving the guide still counts as seen. Tap
     * 1 shows the stop image, tap 2 moves to the upload image, and tap 3 or later hides the
     * overlay.
     */
    private void showGuide() {
        guideStep = 0;
        saveGuideShown();
        RelativeLayout layout = findViewById(R.id.single_video_guide);
        layout.setVisibility(View.VISIBLE);
        TextView jumpBtn = layout.findViewById(R.id.btn_jump);
        jumpBtn.setOnClickListener(view -> {
            layout.setVisibility(View.GONE);
        });

        ImageView recordImage = layout.findViewById(R.id.iv_video_record_guide);
        ImageView recordImage2 = layout.findViewById(R.id.iv_video_record_guide2);
        ImageView recordBarImage = layout.findViewById(R.id.iv_video_record_guide_bottom_bar);
        layout.setOnClickListener(view -> {
            if (guideStep == 0) {
                recordImage.setImageResource(R.drawable.pb_singlevideo_guide_record_stop_img);
                recordBarImage.setImageResource(R.drawable.pb_singlevideo_guide_record_stop_img2);
            } else if (guideStep == 1) {

                DisplayMetrics outMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

                // The bar image's right edge in pixels is scaled against 1080 and multiplied by
                // 40; a right edge at 540 px gives 20, which becomes dip2px(20) as the margin.
                float bigWidth = (int) recordBarImage.getX() + recordBarImage.getMeasuredWidth();
                float rightPer = bigWidth / (float)1080;
                float size = rightPer * 40;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)recordImage2.getLayoutParams();
                // The existing layout params object is changed in place before the second image is
                // made visible.
                layoutParams.rightMargin = PbViewTools.dip2px((int)size);
                recordImage2.setVisibility(View.VISIBLE);
                recordImage.setVisibility(View.INVISIBLE);
                recordBarImage.setImageResource(R.drawable.pb_singlevideo_guide_record_upload_img2);
            } else {
                layout.setVisibility(View.GONE);
            }
            guideStep++;
        });
    }

    private void setWaitPlayVisibility(int visible)
    {
        // Only waitPlayLayout changes here; the poster layout is shown and hidden separately.
        waitPlayLayout.setVisibility(visible);
    }

    // 显示上传进度
    private void showUploadProgress()
    {
        // A maximum of 100 lets onProgress pass percentages straight to the bar.
        uploadZoneLayout.setVisibility(View.VISIBLE);
        uploadProgressLayout.setVisibility(View.VISIBLE);
        uploadProgressBar.setMax(100);
        updateUploadProgress(0);
    }

    /**
     * contentHeight is the scroll viewport height from the last layout that changed it;
     * contentThreshold is the text's full height measured in bindContentViews.
     */
    public int                              contentHeight  = 0;
    public int                              contentThreshold  = 0;

    private void startCountdown() {
        // Any earlier timer is cancelled first, so only one countdown ever drives the auto-stop.
        cancelCountdown();
        // Ticks about once a second; onFinish stops and saves the take when maxDuration runs out.
        // A maxDuration of 0 makes CountDownTimer finish at once on start.
        countDownTimer = new CountDownTimer(maxDuration, 1000L) {
            @Override
            public void onTick(long l) {
                updateCountdownText(l);
            }

            @Override
            public void onFinish() {
                updateCountdownText(0);
                stopRecording();
                saveRecordedVideo();
            }
        }.start();
    }

    private void startFlashTask() {

        flashAction = new FlashAction();
        // The first toggle comes 500 ms after onStart and then repeats every 500 ms until
        // cancelFlashTask or scheduler shutdown.
        flashAction.flashFuture = scheduler.scheduleAtFixedRate(() -> toggleShowMoreAlpha(), 500, 500, TimeUnit.MILLISECONDS);
    }

    private void startRecording() {
        // The UI changes and the countdown start only after the recorder has actually started; on
        // failure the screen is left as it was.
        Boolean isSucc = startMyPreview();
        if (isSucc) {
            waitRecordLayout.setVisibility(View.GONE);

            uploadZoneLayout.setVisibility(View.GONE);
            uploadProgressLayout.setVisibility(View.GONE);
            uploadSuccessLayout.setVisibility(View.GONE);

            setRecordState(STATE_RECORDING);
            // Stamped after the recorder starts, and read when the user stops and in onPause.
            mStartingTimeMillis = System.currentTimeMillis();
            updateCountdownText(maxDuration);
            startCountdown();
        }
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Set to null even when nothing was running, so a later call has nothing to cancel.
        countDownTimer = null;
    }

    private void cancelFlashTask() {
        if (flashAction != null && flashAction.flashFuture != null) {
            // remove succeeds while the periodic task waits in the queue; if it does not, the
            // Future is cancelled with interruption instead.
            if (!scheduler.remove((Runnable)flashAction.flashFuture))
                flashAction.flashFuture.cancel(true);
        }
        flashAction = null;
    }

    // 停止录像
    private void stopRecording() {
        // Returns early when no take is running, which also makes a second call after the timer's
        // onFinish harmless.
        if (!isRecording) {
            return;
        }

        cancelCountdown();

        // Listeners and the preview display are detached before stop.
        mediaRecorder.setOnErrorListener(null);
        mediaRecorder.setOnInfoListener(null);

        mediaRecorder.setPreviewDisplay(null);
        try {
            // stop() throws RuntimeException when too little data was recorded; the exception is
            // swallowed so the recorder and camera are still released below.
            mediaRecorder.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This must run before camera.release, because releaseRecorder locks the camera.
        releaseRecorder();
        if (camera != null) {
            camera.release();
            camera = null;
        }

        // Clears any previous poster so surfaceChanged can show only a frame taken from a later
        // take.
        posterBitmap = null;
        isRecording = false;
    }

    private void updateUploadProgress(int progress) {
        // Called on the UI thread, from showUploadProgress and from the onProgress callback's
        // posted runnable.
        uploadProgressBar.setProgress(progress);

        uploadProgressText.setText("正在上传中 " + progress + "%");
    }

    private void showUploadFailure() {
        showErrorAndFinish("视频上传失败");
    }

    private void showErrorAndFinish(String errMsg){
        // Shows the message, sets the result (OK only if a fileCode was already stored), and
        // closes the screen.
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        setActivityResult();
        finish();
    }

    private void showUploadSuccess() {
        uploadProgressLayout.setVisibility(View.GONE);
        uploadSuccessLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, "视频上传成功", Toast.LENGTH_SHORT).show();
    }

    private void uploadVideo() {
        // Does nothing without an upload URL or a finished take.
        if (TextUtils.isEmpty(uploadUrl) || !hasRecording) {
            return;
        }

        showUploadProgress();

        PbRequestParams params = new PbRequestParams();
        try
        {
            // The file is sent under the form field "file"; if adding it throws, the request is
            // still posted without it.
            params.put("file", new File(mMediaPath), "multipart/form-data");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        PbLog.e(logTag, "--------------------video upload start--------------------");
        PbAsyncHttpConnection asyncHttpConnection = new PbAsyncHttpConnection();
        // A 10-second timeout, in milliseconds.
        asyncHttpConnection.setTimeout(10 * 1000);
        asyncHttpConnection.post(uploadUrl, params, new PbAsyncHttpResponseHandler()
        {
            @Override
            public void onFailure(Throwable t)
            {
                PbLog.e(logTag, "--------------------video upload failure--------------------");
                // Any transport failure closes the screen, with RESULT_CANCELED unless a code was
                // already stored.
                showUploadFailure();
            }

            @Override
            public void onProgress(long totalSize, long bytesWritten, long dlByteRate)
            {
                // Only counts with bytesWritten ≤ totalSize are shown, so the percentage stays
                // between 0 and 100; 2,500,000 of 10,000,000 bytes gives 25.
                if (bytesWritten <= totalSize)
                {
                    final int lastProgress = (int)(bytesWritten * 100 / totalSize);
                    // Posted to the UI thread so the progress views are changed there, whichever
                    // thread delivers the callback.
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            updateUploadProgress(lastProgress);
                        }
                    });
                    String msg = "video upload " + lastProgress + "%";
                    PbLog.e(logTag, msg);
                }
                super.onProgress(totalSize, bytesWritten, dlByteRate);
            }

            @Override
            public void onSuccess(String content)
            {
                PbLog.e(logTag, "--------------------video upload success--------------------");
                if (content != null)
                {
                    // JSONValue.parse returns null for text it cannot parse, and that falls
                    // through to the generic failure below.
                    JSONObject obj = (JSONObject)JSONValue.parse(content);

                    if (obj != null) {
                        // json-smart parses small whole numbers as Integer, which is why this cast
                        // is used.
                        Integer code = (Integer)obj.get("errcode");

                        // Success needs errcode 0 and a non-empty body.fileCode; errcode 0 without
                        // a fileCode is treated as a failure.
                        if (code != null && code == 0) {
                            JSONObject body = (JSONObject)obj.get("body");
                            if (body != null) {
                                String fileCode = body.getAsString("fileCode");

                                if (!TextUtils.isEmpty(fileCode)) {
                                    uploadFileCode = fileCode;
                                    showUploadSuccess();
                                    return;
                                }
                            }
                        } else if (code != null) {
                            String errMsg;
                            // -1000 has a fixed message; any other non-zero code shows the
                            // server's errmsg, or a generic text when errmsg is missing.
                            if (code == -1000){
                                errMsg = "视频上传失败，文件太大";
                            } else {
                                errMsg = obj.getAsString("errmsg");
                            }
                            if (errMsg == null){
                                errMsg = "视频上传失败";
                            }
                            showErrorAndFinish(errMsg);
                            return;
                        }
                    }

                    showUploadFailure();
                }
            }
        });
    }

    public boolean isEmpty(String string) {
        // Treats null, "" and the text "null" in any letter case as empty, so "NULL" returns true.
        if (string != null && string.length() != 0
                && !string.equalsIgnoreCase("null"))
            return false;
        return true;
    }

    /**
     * These strings are Camera.Parameters mode values; "auto" is also the auto white-balance
     * value, and prepareCameraParaments uses it for that too.
     */
    private static final String FOCUS_CONTINUOUS_PICTURE = "continuous-picture";
    private static final String FOCUS_CONTINUOUS_VIDEO   = "continuous-video";
    private static final String FOCUS_AUTO               = "auto";

    // 判断预览尺寸是否为支持的视频尺寸
    public boolean isInVideoSizes(Camera.Size mSize) {
        // A match needs the width and the height to be equal; aspect ratio alone is not enough.
        List<Camera.Size> mSupportedVideoSizes = mParameters
                .getSupportedVideoSizes();
        // null: the camera has no separate video output, so video takes the preview size
        if (mSupportedVideoSizes == null) return true;
        for (Camera.Size size : mSupportedVideoSizes) {
            if (size.width == mSize.width && size.height == mSize.height)
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back always finishes, returning OK with the fileCode if one was uploaded.
        setActivityResult();
        finish();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The back button and the play overlay both use this activity as their click listener.
        if (viewId == backButton.getId()) {
            onBackPressed();
        } else if (viewId == waitPlayLayout.getId()) {
            playMyVideo();
        }
    }

    @Override
    public void onDestroy() {
        PbLog.e(logTag, "-------------------onDestroy---------------");
        // The flag is cleared first so nothing treats the take as live during teardown; the player
        // is released and the blink task stopped.
        isRecording = false;
        releaseRecorder();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // shutdownNow also interrupts a blink toggle that is currently running.
        scheduler.shutdownNow();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // A running take is stopped here because the camera and recorder are not kept across a
        // pause.
        PbLog.e(logTag, "-------------------onPause---------------");
        // 如果当前正在录像，则暂停录像，并释放camera
        if (isRecording) {
            long currentTimeMillis = System.currentTimeMillis();
            long recordDuration = currentTimeMillis - mStartingTimeMillis;
            // Short takes are deleted and flagged for onResume; longer ones are saved, and a
            // poster frame is extracted in the background for surfaceChanged to show.
            if (recordDuration < minRecordMillis) {
                recordDiscarded = true;
                PbDeleteFileUtil.delete(mMediaPath);
                stopRecording();
            } else {
                stopRecording();
                saveRecordedVideo();

                // 保留照片（非阻塞）
                File file = new File(mMediaPath);
                new imageTask().execute(file);
                showPosterOnSurface = true;
            }

        } else {
            if (mMediaPlayer != null) {
                // 停止播放
                if (mMediaPlayer.isPlaying()) {
                    // Remembers that playback was running so surfaceChanged can restart it on the
                    // new surface.
                    resumePlaybackPending = true;
                    mMediaPlayer.pause();
                }
            } else if (hasRecording) {
                // 保留照片
                File file = new File(mMediaPath);
                new imageTask().execute(file);
                showPosterOnSurface = true;
            }
        }

        super.onPause();
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Keeps the screen on for the whole screen, including during recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must exist before onStart calls startFlashTask.
        scheduler = new ScheduledThreadPoolExecutor(1);
        // Extras are read before initViews because the views use maxDuration and contentDesc.
        readIntentExtras();
        initViews();

        previewSurface.setZOrderOnTop(true);
        previewSurface.setZOrderMediaOverlay(true);
        SurfaceHolder previewHolder = previewSurface.getHolder();
        // Registers this activity for the surface callbacks that keep mSurfaceHolder current.
        setSurfaceHolder(previewHolder);
    }

    @Override
    public void onResume() {
        super.onResume();
        PbLog.e(logTag, "-------------------onResume---------------");
        // Only a take discarded in onPause brings the screen back to idle with the full countdown.
        if (recordDiscarded){
            recordDiscarded = false;
            waitRecordLayout.setVisibility(View.VISIBLE);
            updateCountdownText(maxDuration);
            setRecordState(STATE_IDLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PbLog.e(logTag, "-------------------onStart---------------");
        // Paired with cancelFlashTask in onStop, so the hint only blinks while the screen is
        // visible.
        startFlashTask();
    }

    @Override
    public void onStop() {
        cancelFlashTask();
        PbLog.e(logTag, "-------------------onStop---------------");
        super.onStop();
    }

    // 播放视频
    public void playMyVideo() {

        // A player is built only when none exists, so later taps on the overlay do nothing until
        // redo or onDestroy releases it.
        if (mMediaPlayer == null) {
            try {
                mMediaPlayer = new MediaPlayer();
                Uri uri = Uri.parse(mMediaPath);
                mMediaPlayer.setDataSource(this, uri);
            } catch (IllegalStateException e) {
                PbLog.e(logTag, "IllegalStateException: " + e.getMessage());
            } catch (IOException e) {
                PbLog.e(logTag, "IOException: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                PbLog.e(logTag, "IllegalArgumentException: " + e.getMessage());
            } catch (SecurityException e) {
                PbLog.e(logTag, "SecurityException: " + e.getMessage());
            }
            // The display is the holder last stored by the surface callbacks.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the clip restarts from 0, so playback loops.
                    mp.seekTo(0);
                    mp.start();
                }

            });
            try {
                // prepare() blocks until the player is ready; a failure releases and drops the
                // player so the next tap can build a new one.
                mMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                PbLog.e(logTag, "IOException preparing MediaRecorder: " + e.getMessage());
                mMediaPlayer.release();
                mMediaPlayer = null;
                return;
            }
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starting playback also hides the play overlay and the poster that covered
                    // the surface.
                    mp.start();
                    setWaitPlayVisibility(View.GONE);
                    posterLayout.setVisibility(View.GONE);
                }
            });

        }
    }

    //配置相机预览尺寸和对焦等参数
    public void prepareCameraParaments() {
        if (mParameters == null)
        {
            return;
        }

        // The recording hint tells the camera driver that the preview will feed a video recording.
        mParameters.setRecordingHint(true);

        // Among preview sizes 640 to 1080 px wide that are also video sizes, the one whose
        // width/height ratio is closest to the surface's height/width is picked. Example: a
        // 1080×1920 surface gives 1.778, so 960×540 (diff 0) beats 640×480 (diff 0.444).
        float minRatioDiff = Float.MAX_VALUE;
        // 获取控件的长高比(竖屏)
        float screenRatio = 4f / 3f; // 默认长宽比
        Rect surfaceRect = previewSurface.getHolder().getSurfaceFrame(); 
        float surfaceWidth = surfaceRect.width();
        float surfaceHeight = surfaceRect.height();
        if (surfaceWidth > 0)
        {
            // Height over width is used because, with display orientation 90, the camera's width
            // runs along the surface's height.
            screenRatio = surfaceHeight / surfaceWidth;
        }

        boolean needToUseDefaultSize = true; // 是否确定需要使用默认尺寸
        // 设置宽度，匹配视频录制分辨率
        for (Camera.Size size : mSupportedPreviewSizes) {
            if (size.width >= 640 && size.width <= 1080 && isInVideoSizes(size)) {
                float tmpSizeRatio = (float)size.width / size.height;
                float ratioDiff = Math.abs(screenRatio - tmpSizeRatio);
                
                // 选择长宽比最接近的尺寸
                if (ratioDiff < minRatioDiff)
                {
                    minRatioDiff = ratioDiff;
                    mSupportedPreviewWidth = size.width;
                    SMALL_VIDEO_HEIGHT = size.height;

                    // In landscape this leaves SMALL_VIDEO_WIDTH as it was; only the preview width
                    // changes.
                    chooseVideoWidth(size.width, SMALL_VIDEO_WIDTH);

                    needToUseDefaultSize = false;
                }
            }
        }

        if (needToUseDefaultSize == true)
        {
            SMALL_VIDEO_HEIGHT = 480;
            boolean defaultSizeSupported = false;
            // Scans from the end, so the last listed preview size with height 480 wins.
            for (int i = mSupportedPreviewSizes.size() - 1; i >= 0; i--)
            {
                Camera.Size size = mSupportedPreviewSizes.get(i); 
                if (size.height == SMALL_VIDEO_HEIGHT)
                {
                    mSupportedPreviewWidth = size.width; 
                    chooseVideoWidth(mSupportedPreviewWidth, SMALL_VIDEO_WIDTH);
                    defaultSizeSupported = true;
                    break;
                }
            }

            if (defaultSizeSupported == false)
            {
                PbLog.e(PbSingleVideoActivity.class.getSimpleName(), "传入高度不支持或未找到对应宽度,请按照要求重新设置，否则会出现一些严重问题");
                // With no height-480 size found, the preview is set to 640×480 anyway.
                mSupportedPreviewWidth = 640;
                chooseVideoWidth(640, 360);
                SMALL_VIDEO_HEIGHT = 480;
            }
        }

        // This size is used again in prepareRecorder as the recorder's video size.
        mParameters.setPreviewSize(mSupportedPreviewWidth, SMALL_VIDEO_HEIGHT);

        String focusMode = chooseFocusMode();
        // Skips the focus mode when chooseFocusMode found none.
        if (!isEmpty(focusMode)) {
            mParameters.setFocusMode(focusMode);
        }

        // 设置白平衡
        if (isInList(mParameters.getSupportedWhiteBalance(), FOCUS_AUTO)) {
            mParameters.setWhiteBalance(FOCUS_AUTO);
        }

        // 设置视频防抖
        String isSupportedVS = mParameters.get("video-stabilization-supported");
        if ("true".equals(isSupportedVS)) {
            mParameters.set("video-stabilization", "true");
        }

        // 除部分机型外，设置 cam_mode 参数
        if (!DeviceUtils.isDevice("GT-N7100", "GT-I9308", "GT-I9300")) {
            mParameters.set("cam_mode", 1);
            mParameters.set("cam-mode", 1);
        }
    }

    // 旋转bitmap
    public void rotateMyBitmap(Bitmap bmp) {
        // 定义一个matrix对象
        Matrix matrix = new Matrix();
        matrix.postRotate((float)270.0);
        // filter=true smooths the resampled pixels; a 270-degree turn swaps the dimensions, so a
        // 640×480 input gives a 480×640 output.
        Bitmap dstbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

        saveBitmap(dstbmp);
    }

    public void saveBitmap(Bitmap bitmap) {

        // The folder is created under external storage root when it is missing; mkdir creates only
        // that one level.
        File tmpDir = new File(Environment.getExternalStorageDirectory(), "zxing_image");
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }

        // SystemClock.currentThreadTimeMillis() is the calling thread's running time in
        // milliseconds, not wall-clock time.
        String fileName = android.os.SystemClock.currentThreadTimeMillis() + ".png";
        File img = new File(tmpDir, fileName);
        PbLog.e(logTag, "file=" + img.toString());
        try (FileOutputStream fos = new FileOutputStream(img)) {
            // try-with-resources closes the stream after the flush, including when compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null) {
            // Push-buffers type is set only when DeviceUtils.hasHoneycomb() is false; later
            // platform versions ignore it.
            if (!DeviceUtils.hasHoneycomb())
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(this);
        }
    }

    public Boolean startMyPreview() {
        // Refuses a second start while recording and returns false, so startRecording changes
        // nothing.
        if (isRecording) {
            PbLog.e(logTag, "已经在录像中...");
            return false;
        }

        try {
            boolean recSucc;
            PbLog.e(logTag, "首次点击开始录像 ");
            // Despite the method's name, this prepares and starts the actual recording, not only a
            // preview.
            recSucc = prepareRecorder();
            if (recSucc) {
                waitRecordLayout.setVisibility(View.GONE);
                posterLayout.setVisibility(View.GONE);
                mediaRecorder.start();
                // hasRecording stays false until saveRecordedVideo finishes the new take, which
                // disables upload for an unfinished file.
                hasRecording = false;
                isRecording = true;
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            PbLog.e(logTag, "IOException preparing MediaRecorder: " + e.getMessage());
            // On failure, an opened camera is released together with the recorder so the next
            // attempt can open it again.
            if (camera != null) {
                releaseRecorder();
                camera.release();
                camera = null;
            }
        }
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Kept up to date for playMyVideo and for resuming playback.
        mSurfaceHolder = surfaceHolder;
        PbLog.e(logTag, "SurfaceHolder surfaceChanged");
        if (mMediaPlayer != null && resumePlaybackPending) {
            resumePlaybackPending = false;

            // Resumes only a player that onPause paused, and rebinds it to the new holder first.
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
                mMediaPlayer.start();
            }

        }

        if (showPosterOnSurface) {
            showPosterOnSurface = false;
            // When extraction has not finished or failed, nothing is shown, and the flag is still
            // consumed.
            if (posterBitmap != null) {
                posterLayout.setVisibility(View.VISIBLE);
                posterImage.setImageBitmap(posterBitmap);
            }
            posterBitmap = null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Stored here as well, since surfaceChanged may come after playback is requested.
        mSurfaceHolder = surfaceHolder;
        mSurfaceCreated = true;
        PbLog.e(logTag, "SurfaceHolder surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        PbLog.e(logTag, "SurfaceHolder surfaceDestroyed");
        // Cleared so a stale holder is not kept after the surface is destroyed.
        mSurfaceHolder = null;
        mSurfaceCreated = false;
    }

    public String logTag = "PbSingleRecord";

    // 生成海报图片
    public class imageTask extends AsyncTask<File, Void, String> {

        /**
         * Extracts a frame from the clip at mMediaPath (the argument is not read), compresses it
         * and stores it in posterBitmap for surfaceChanged. The duration metadata is in
         * milliseconds, while getFrameAtTime takes microseconds.
         */
        @Override
        public String doInBackground(File... arg0) {

            File file = new File(mMediaPath); // 从mMediaPath加载视频
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.toString());
            String timeStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long realTime = Integer.parseInt(timeStr);
            PbLog.e(logTag, timeStr);
            // One second before the end, converted to microseconds; a 5400 ms clip gives 4,400,000
            // µs.
            realTime = (realTime - 1000) * 1000;
            try {
                // OPTION_CLOSEST picks the frame nearest that time, whether or not it is a key
                // frame.
                final Bitmap compressBitmap = compressImage(retriever.getFrameAtTime(realTime, MediaMetadataRetriever.OPTION_CLOSEST)); // 生成海报图
                // Assigned on the background thread; surfaceChanged reads it on the UI thread.
                posterBitmap = compressBitmap;            
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // Releasing in finally frees the retriever even when frame extraction throws.
                    retriever.release();
                } catch (Exception ex) { // release() throws IOException since API 29
                }
            }

            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // Only calls super; the poster reaches the screen through surfaceChanged, not here.
            super.onPostExecute(result);
        }

    }

}
