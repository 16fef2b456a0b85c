/*
 * Shares a cached image with editable text to Weibo or to Weixin (a chat or the timeline), with
 * the target chosen by the "type" intent extra. onCreate sets up the SDK client for that target
 * and pre-fills the text from the "tab", "home" and "visit" extras. It then loads the bitmap from
 * the cache file "share_pic" and finishes the activity if that fails. The image view supports
 * one-finger drag and two-finger pinch zoom through a Matrix. After a gesture pauses, runnables on
 * a shared Handler ease the scale back into [_scale, _maxScale] and the position back into the
 * view, 100 ms per step. SDK results return through onNewIntent and onActivityResult and end in
 * toasts from onResponse, onResp or AuthDialogListener.
 */
package com.lanvezo.soccer.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.soccer.util.BmpUtil;
import com.lanvezo.soccer.util.Logger;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ShareActivity extends BaseActivity implements View.OnTouchListener, IWXAPIEventHandler, IWeiboHandler.Response
{
    private String TAG = "ShareActivity";
    
    /**
     * Values of the "type" extra; any other value leaves both SDK clients null, and the send
     * button then does nothing.
     */
    private final int share_sina = 1;
    private final int share_weixin = 2;
    private final int share_friend = 3;
    
    private EditText content;
    private TextView leftnum;
    private int share_type;
    
    private Bitmap _pic;
    private ImageView _picView;
    
    /**
     * Touch modes: DRAG after the first finger goes down, ZOOM after a second finger lands more
     * than 10 px away, and NONE once any finger lifts.
     */
    private final int NONE = 0;
    private final int DRAG = 1;
    private final int ZOOM = 2;
    private int mode = NONE;
    
    /**
     * The view size is re-read from the ImageView before each layout computation, because it is
     * only known after layout.
     */
    private float _viewWidth;
    private float _viewHeight;
    
    /**
     * matrix is the live image transform. savedMatrix is the snapshot taken when a gesture starts,
     * so each move applies the total offset or factor from that snapshot instead of adding
     * per-event deltas.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    
    /**
     * start is the first finger's down position. mid is the pinch centre and is also the pivot
     * that adapterScale passes to postScale.
     */
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * The finger spacing when the pinch began; newDist is divided by it to get the zoom factor.
     */
    private float oldDist = 1f;
    
    /**
     * _scale is the fit-to-view scale that init computes, and it acts as the minimum; _maxScale is
     * the upper limit that adapterScale eases back to.
     */
    private float _scale = 1;
    private float _maxScale = 3;
    
    private Weibo mWeibo = null;
    private IWeiboAPI mWeiboAPI = null;
    private IWXAPI mWeixinAPI = null;
    
    private SsoHandler mSsoHandler = null;
    
    /**
     * Shared by the init, scale and position runnables, so all of them run on the thread that
     * created the activity.
     */
    private Handler _handler = new Handler();
    /**
     * init needs the view's real size, which is zero before layout; posting it 100 ms after
     * onCreate gives layout a chance to run first.
     */
    private Runnable _initRunner = new Runnable()
    {
        @Override
        public void run()
        {
            init();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_view);
        
        TextView mTextView = (TextView)findViewById(R.id.title);
        mTextView.setText("分享");
        
        Button subbtn = (Button)findViewById(R.id.subbtn0);
        
        // A missing "type" gives 0, which matches no target.
        share_type = this.getIntent().getIntExtra("type", 0);
        if (share_type == share_sina)
        {
            subbtn.setText("发送到新浪微博");
            
            // The Weibo instance is only used for SSO authorization when no valid token is stored;
            // mWeiboAPI sends share requests and reports responses to onResponse.
            mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            mWeiboAPI = WeiboSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            // Registers this activity as the response listener for the current intent; onNewIntent
            // repeats this for intents that arrive later.
            mWeiboAPI.responseListener(getIntent(), this);
            mWeiboAPI.registerApp();
        }
        else if (share_type == share_weixin)
        {
            subbtn.setText("发送到微信好友");
            
            mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
            // Results carried by the intent go to onReq/onResp; both Weixin targets share this
            // set-up and differ only in req.scene.
            mWeixinAPI.handleIntent(getIntent(), this);
        }
        else if (share_type == share_friend)
        {
            subbtn.setText("发送到微信朋友圈");
            
            mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
            mWeixinAPI.handleIntent(getIntent(), this);
        }
        
        content = (EditText)findViewById(R.id.content);
        leftnum = (TextView)findViewById(R.id.leftnum);
        
        // The watcher keeps leftnum as "length/140". Setting the pre-filled text below also fires
        // it, so the "0/140" only lasts while the content is empty.
        content.addTextChangedListener(watcher);
        leftnum.setText("0/140");
        
        String home = this.getIntent().getStringExtra("home");
        String visit = this.getIntent().getStringExtra("visit");
        
        // tab 1 and tab 2 pick the two pre-filled texts; any other tab leaves the field empty. A
        // missing home or visit extra is concatenated as "null".
        int tab = this.getIntent().getIntExtra("tab", 0);
        if (tab == 1)
        {
            content.setText("这里的英超很给力！#示例英超直播#【" + home + " vs " + visit + "的技术统计】（分享自示例英超 @示例体育）http://share.example");
        }
        else if (tab == 2)
        {
            content.setText("这里的英超很给力！#示例英超直播#【" + home + " vs " + visit + "的首发阵容】（分享自示例英超 @示例体育）http://share.example");
        }
        
        subbtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Hides the soft keyboard before the share request takes the user to another app
                // or dialog.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
                
                switch (share_type)
                {
                    case share_sina:
                        // With a valid stored token the share is sent at once. Otherwise SSO
                        // authorization starts, and its result comes back through onActivityResult
                        // to AuthDialogListener, which only stores the token; the user must tap
                        // the button again to share.
                        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(ShareActivity.this);
                        if (mAccessToken.isSessionValid())
                        {
                            shareSina();
                        }
                        else
                        {
                            mSsoHandler = new SsoHandler(ShareActivity.this, mWeibo);
                            mSsoHandler.authorize(new AuthDialogListener(), null);
                        }
                        break;
                    case share_weixin:
                    case share_friend:
                        shareWeixin();
                        break;
                    
                }
            }
        });
        
        Button backbtn = (Button)findViewById(R.id.backbtn);
        
        backbtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                ShareActivity.this.finish();
            }
        });
        
        // The image comes from "share_pic" in the app cache directory. A missing directory or an
        // undecodable file closes the activity; the else branches keep the rest of the set-up from
        // running after finish().
        File cacheDir = MainApplication.GetAppContext().getCacheDir();
        
        if (!cacheDir.exists())
        {
            finish();
        }
        else
        {
            File f = new File(cacheDir, "share_pic");
            _pic = getBitmapFromFile(f);
            if (_pic == null)
            {
                finish();
            }
            else
            {
                _picView = (ImageView)findViewById(R.id.share_img);
                // The touch listener and the delayed init are only set up once a bitmap has
                // loaded, so both can rely on _pic being non-null.
                _picView.setOnTouchListener(this);
                
                _handler.postDelayed(_initRunner, 100);
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        
        // 分享客户端返回当前应用时，更新 Intent 并把结果交给对应的 SDK 处理。
        this.setIntent(intent);
        
        // share_type, set in onCreate, decides which SDK client reads the new intent; for any
        // other type the intent is only stored.
        switch (share_type)
        {
            case share_sina:
                mWeiboAPI.responseListener(intent, this);
                break;
            case share_weixin:
            case share_friend:
                mWeixinAPI.handleIntent(intent, this);
                break;
            
        }
    }
    
    /**
     * Cancels every pending runnable before dropping the references, so no easing step or init
     * runs against a destroyed view.
     */
    public void onDestroy()
    {
        super.onDestroy();
        if (null != _handler)
        {
            if (null != _initRunner)
            {
                _handler.removeCallbacks(_initRunner);
            }
            if (null != _scaleRunner)
            {
                _handler.removeCallbacks(_scaleRunner);
            }
            if (null != _posRunner)
            {
                _handler.removeCallbacks(_posRunner);
            }
            _handler = null;
        }
        
        _initRunner = null;
        _scaleRunner = null;
        _posRunner = null;
        
        if (null != _picView)
        {
            _picView.setImageBitmap(null);
        }
        _picView = null;
        
        _pic = null;
        mWeiboAPI = null;
        mWeixinAPI = null;
        
        System.gc();
    }
    
    /**
     * Returns null for a directory, a missing file, or data BitmapFactory cannot decode;
     * try-with-resources closes the stream either way. FileNotFoundException is ignored without
     * logging.
     */
    private Bitmap getBitmapFromFile(File f)
    {
        Bitmap bitmap = null;
        
        if (f.isDirectory())
        {
            return bitmap;
        }
        if (null != f)
        {
            try (FileInputStream in = new FileInputStream(f))
            {
                bitmap = BitmapFactory.decodeStream(in);
            }
            catch (FileNotFoundException e)
            {
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return bitmap;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (v == _picView)
        {
            ImageView iv = (ImageView)v;
            
            // ACTION_MASK removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match for
            // any finger.
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    mode = DRAG;
                    break;
                }
                // Lifting any finger ends the gesture; the finger still down does not drag again
                // until a fresh ACTION_DOWN.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    // A pinch only starts when the fingers are more than 10 px apart, which also
                    // keeps the divisor oldDist away from zero.
                    oldDist = spacing(event);
                    if (oldDist > 10f)
                    {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                    }
                    
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG)
                    {
                        // Each axis moves only if the scaled image is larger than the view on that
                        // axis. For example, a 400 px wide bitmap at scale 0.8 is 320 px wide, so
                        // in a 480 px wide view dragX stays 0 and only vertical drag applies.
                        _viewWidth = _picView.getWidth();
                        _viewHeight = _picView.getHeight();
                        
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float _zoomWidth = _pic.getWidth() * values[0];
                        float _zoomHeight = _pic.getHeight() * values[0];
                        
                        // Resets to the gesture-start snapshot and then applies the total offset
                        // from start, so repeated MOVE events do not compound.
                        matrix.set(savedMatrix);
                        
                        float dragX = _zoomWidth <= _viewWidth ? 0 : (event.getX() - start.x);
                        float dragY = _zoomHeight <= _viewHeight ? 0 : (event.getY() - start.y);
                        
                        matrix.postTranslate(dragX, dragY);
                        
                        Logger.info(
                                TAG,
                                "drag " + (event.getX() - start.x) + "," + (event.getY() - start.y));
                        
                        iv.setImageMatrix(matrix);
                        
                        // Re-posting on every move acts as a debounce: position correction starts
                        // 100 ms after movement stops.
                        _handler.removeCallbacks(_posRunner);
                        _handler.postDelayed(_posRunner, 100);
                    }
                    else if (mode == ZOOM)
                    {
                        float newDist = spacing(event);
                        
                        Logger.info(TAG, "ZOOM");
                        
                        matrix.set(savedMatrix);
                        // The factor is relative to the start of the pinch; fingers moving from
                        // 100 px to 150 px apart give 1.5, applied around mid.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                        
                        iv.setImageMatrix(matrix);
                        
                        // Same debounce: scale correction starts 100 ms after the last zoom move.
                        _handler.removeCallbacks(_scaleRunner);
                        _handler.postDelayed(_scaleRunner, 100);
                    }
                    break;
                
            }
        }
        
        // Consuming every event keeps the view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }
    
    /**
     * Fits the bitmap inside the view and centres it. For a 480x600 view and a 960x1600 bitmap,
     * matching the width gives 480x800; that is taller than 600, so it shrinks to 360x600, which
     * gives _scale 0.375, moveX 60 and moveY 0.
     */
    private void init()
    {
        _viewWidth = _picView.getWidth();
        _viewHeight = _picView.getHeight();
        
        float picWidth = _pic.getWidth();
        float picHeight = _pic.getHeight();
        
        if (picWidth != _viewWidth)
        {
            picHeight *= _viewWidth / picWidth;
            picWidth = _viewWidth;
        }
        
        if (picHeight > _viewHeight)
        {
            picWidth *= _viewHeight / picHeight;
            picHeight = _viewHeight;
        }
        
        _scale = picWidth / _pic.getWidth();
        
        float moveX = (_viewWidth - picWidth) / 2f;
        float moveY = (_viewHeight - picHeight) / 2f;
        
        // Matrix value order: scaleX, skewX, transX, skewY, scaleY, transY, then the three
        // perspective entries.
        float[] values = { _scale, 0f, moveX, 0f, _scale, moveY, 0f, 0f, 1f };
        
        matrix.setValues(values);
        _picView.setImageMatrix(matrix);
        
        _picView.setImageBitmap(_pic);
    }
    
    /**
     * Performs one easing step and returns true while more steps are needed. It closes half the
     * gap to the limit plus 0.01 and snaps once the limit is reached. With _maxScale 3 and a
     * current scale of 4, the steps are 3.49, 3.235 and so on, down to 3; a scale already in range
     * stays as it is but is still recentred.
     */
    private boolean adapterScale()
    {
        if (null == _picView)
        {
            return false;
        }
        
        _viewWidth = _picView.getWidth();
        _viewHeight = _picView.getHeight();
        
        boolean needLoop = false;
        
        float[] values = new float[9];
        matrix.getValues(values);
        float oldScale = values[0];
        
        if (oldScale > _maxScale)
        {
            values[0] -= ((oldScale - _maxScale) / 2f + 0.01);
            if (values[0] <= _maxScale)
            {
                values[0] = _maxScale;
            }
            else
            {
                needLoop = true;
            }
            
            values[4] = values[0];
        }
        else if (oldScale < _scale)
        {
            values[0] += ((_scale - oldScale) / 2f + 0.01);
            if (values[0] >= _scale)
            {
                values[0] = _scale;
            }
            else
            {
                needLoop = true;
            }
            
            values[4] = values[0];
        }
        
        matrix.postScale(values[0] / oldScale, values[0] / oldScale, mid.x, mid.y);
        
        // The image is recentered using its size at the new scale.
        float zoomWidth = _pic.getWidth() * values[0];
        float zoomHeight = _pic.getHeight() * values[0];
        float moveX = (_viewWidth - zoomWidth) / 2f;
        float moveY = (_viewHeight - zoomHeight) / 2f;
        
        // Overwriting the translation drops any drag offset, even when the image is larger than
        // the view.
        values[2] = moveX;
        values[5] = moveY;
        
        matrix.setValues(values);
        
        _picView.setImageMatrix(matrix);
        
        return needLoop;
    }
    
    /**
     * Performs one step that pulls the translation back into bounds and returns true while more
     * steps are needed. On each axis, an image smaller than the view must lie fully inside it, and
     * a larger image must leave no gap at either edge. Each step closes half the gap plus 1 px and
     * snaps at the target.
     */
    private boolean adapterPos()
    {
        if (null == _picView)
        {
            return false;
        }
        
        _viewWidth = _picView.getWidth();
        _viewHeight = _picView.getHeight();
        
        boolean needLoop = false;
        
        float[] values = new float[9];
        matrix.getValues(values);
        float moveX = values[2];
        float moveY = values[5];
        
        float zoomWidth = _pic.getWidth() * values[0];
        float zoomHeight = _pic.getHeight() * values[0];
        
        // Example for a wide image: moveX 40 steps to 19, 8.5, 3.25 and 0.625; the next step would
        // go below 0, so it snaps to 0 and the loop ends.
        if (moveX > 0)
        {
            if (zoomWidth < _viewWidth)
            {
                if (moveX + zoomWidth > _viewWidth)
                {
                    values[2] -= ((moveX + zoomWidth) - _viewWidth) / 2f + 1f;
                    if (values[2] <= _viewWidth - zoomWidth)
                    {
                        values[2] = _viewWidth - zoomWidth;
                    }
                    else
                    {
                        needLoop = true;
                    }
                    
                }
            }
            else
            {
                values[2] -= moveX / 2f + 1f;
                if (values[2] <= 0)
                {
                    values[2] = 0;
                }
                else
                {
                    needLoop = true;
                }
            }
        }
        else if (moveX < 0)
        {
            if (zoomWidth <= _viewWidth)
            {
                values[2] += -moveX / 2f + 1f;
                if (values[2] > 0)
                {
                    values[2] = 0;
                }
                else
                {
                    needLoop = true;
                }
            }
            else
            {
                if (moveX + zoomWidth < _viewWidth)
                {
                    values[2] += (_viewWidth - moveX - zoomWidth) / 2f + 1f;
                    if (values[2] + zoomWidth >= _viewWidth)
                    {
                        values[2] = _viewWidth - zoomWidth;
                    }
                    else
                    {
                        needLoop = true;
                    }
                }
            }
        }
        
        // The vertical axis follows the same rules, with values[5] against the view height.
        if (moveY > 0)
        {
            if (zoomHeight < _viewHeight)
            {
                if (moveY + zoomHeight > _viewHeight)
                {
                    values[5] -= ((moveY + zoomHeight) - _viewHeight) / 2f + 1f;
                    if (values[5] <= _viewHeight - zoomHeight)
                    {
                        values[5] = _viewHeight - zoomHeight;
                    }
                    else
                    {
                        needLoop = true;
                    }
                }
            }
            else
            {
                values[5] -= moveY / 2f + 1f;
                if (values[5] <= 0)
                {
                    values[5] = 0;
                }
                else
                {
                    needLoop = true;
                }
            }
        }
        else if (moveY < 0)
        {
            if (zoomHeight <= _viewHeight)
            {
                values[5] += -moveY / 2f + 1f;
                if (values[5] > 0)
                {
                    values[5] = 0;
                }
                else
                {
                    needLoop = true;
                }
            }
            else
            {
                if (moveY + zoomHeight < _viewHeight)
                {
                    values[5] += (_viewHeight - moveY - zoomHeight) / 2f + 1f;
                    if (values[5] + zoomHeight >= _viewHeight)
                    {
                        values[5] = _viewHeight - zoomHeight;
                    }
                    else
                    {
                        needLoop = true;
                    }
                }
            }
        }
        
        matrix.setValues(values);
        
        _picView.setImageMatrix(matrix);
        
        return needLoop;
    }
    
    /**
     * Distance between pointers 0 and 1; it is called only on POINTER_DOWN or in ZOOM mode, when
     * at least two pointers are down.
     */
    private float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        
        return FloatMath.sqrt(x * x + y * y);
    }
    
    /**
     * Writes into the caller's PointF, so mid stays fixed for the whole pinch.
     */
    private void midPoint(PointF point, MotionEvent event)
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        
        point.set(x / 2, y / 2);
    }
    
    /**
     * Re-posts itself every 100 ms while adapterScale reports that the scale is still outside its
     * range.
     */
    private Runnable _scaleRunner = new Runnable()
    {
        @Override
        public void run()
        {
            if (adapterScale())
            {
                _handler.removeCallbacks(_scaleRunner);
                _handler.postDelayed(_scaleRunner, 100);
            }
        }
    };
    
    /**
     * Re-posts itself every 100 ms while adapterPos is still moving the image toward its bounds.
     */
    private Runnable _posRunner = new Runnable()
    {
        
        @Override
        public void run()
        {
            if (adapterPos())
            {
                _handler.removeCallbacks(_posRunner);
                _handler.postDelayed(_posRunner, 100);
            }
        }
    };
    
    /**
     * Only onTextChanged does any work; it shows the current length against 140.
     */
    private TextWatcher watcher = new TextWatcher()
    {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            leftnum.setText(s.length() + "/140");
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };
    
    /**
     * Forwards the SSO result to the handler; mSsoHandler is only non-null after a Weibo
     * authorization has started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (mSsoHandler != null)
        {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    /**
     * Stores a valid token so the next tap takes the shareSina branch. Every failure path, and an
     * invalid token, shows the same failure toast.
     */
    class AuthDialogListener implements WeiboAuthListener
    {
        
        @Override
        public void onComplete(Bundle values)
        {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            Oauth2AccessToken mAccessToken = new Oauth2AccessToken(token, expires_in);
            if (mAccessToken.isSessionValid())
            {
                AccessTokenKeeper.keepAccessToken(ShareActivity.this, mAccessToken);
                Toast.makeText(ShareActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(ShareActivity.this, "认证失败", Toast.LENGTH_SHORT).show();
            }
        }
        
        @Override
        public void onError(WeiboDialogError e)
        {
            Toast.makeText(ShareActivity.this, "认证失败", Toast.LENGTH_SHORT).show();
        }
        
        @Override
        public void onCancel()
        {
            Toast.makeText(ShareActivity.this, "认证失败", Toast.LENGTH_SHORT).show();
        }
        
        @Override
        public void onWeiboException(WeiboException e)
        {
            Toast.makeText(ShareActivity.this, "认证失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Sends the bitmap currently shown in the view, together with the edited text, as one
     * multi-message; the transaction id is the current time in milliseconds.
     */
    private void shareSina()
    {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        
        // 获取分享的图片
        ImageObject imageObject = new ImageObject();
        BitmapDrawable bd = (BitmapDrawable)_picView.getDrawable();
        
        imageObject.setImageObject(bd.getBitmap());
        
        TextObject textObject = new TextObject();
        textObject.text = content.getText().toString();
        
        weiboMessage.mediaObject = imageObject;
        weiboMessage.textObject = textObject;
        
        SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.multiMessage = weiboMessage;
        
        mWeiboAPI.sendRequest(this, req);
    }
    
    /**
     * A value of 0 from getWXAppSupportAPI is taken to mean Weixin is not installed, and nothing
     * is sent.
     */
    private void shareWeixin()
    {
        int wxSdkVersion = mWeixinAPI.getWXAppSupportAPI();
        if (wxSdkVersion == 0)
        {
            Toast.makeText(this, "您没有安装微信应用", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 将该app注册到微信
            mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID");
            
            // The image object uses the full loaded bitmap, not the view's transformed display.
            WXImageObject imgObj = new WXImageObject(_pic);
            
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = content.getText().toString();
            msg.mediaObject = imgObj;
            
            // 设置缩略图
            Bitmap thumbBmp = Bitmap.createScaledBitmap(_pic, 150, 150, true);
            // createScaledBitmap stretches to exactly 150x150, so the thumbnail ignores the
            // image's aspect ratio.
            msg.thumbData = BmpUtil.bmpToByteArray(thumbBmp, true);
            
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            
            // share_weixin sends to a chat; share_friend, the only other value that reaches here,
            // posts to the timeline.
            if (share_type == share_weixin)
            {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            else
            {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            
            mWeixinAPI.sendReq(req);
            
        }
    }
    
    /**
     * Returns the type followed by the current millisecond count, such as "img" plus digits; a
     * null type gives the digits alone.
     */
    private String buildTransaction(final String type)
    {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
    
    // 微博回调接口
    @Override
    public void onResponse(BaseResponse baseResp)
    {
        // 0 means success, 1 means the user cancelled, and 2 means failure, shown with errMsg; any
        // other code shows nothing.
        switch (baseResp.errCode)
        {
            case 0:
                
                Toast.makeText(this, "分享成功！！", Toast.LENGTH_SHORT).show();
                
                break;
            case 1:
                
                Toast.makeText(this, "用户取消！！", Toast.LENGTH_SHORT).show();
                
                break;
            case 2:
                
                Toast.makeText(this, baseResp.errMsg + ":失败！！", Toast.LENGTH_SHORT).show();
                
                break;
            
            default:
                break;
        }
    }
    
    // 微信回调接口
    @Override
    public void onReq(BaseReq req)
    {
    }
    
    /**
     * Maps OK, cancel and auth-denied to their string resources and every other code to the
     * unknown message; the resource id goes straight to Toast.makeText.
     */
    @Override
    public void onResp(BaseResp resp)
    {
        int result = 0;
        
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        
    }
}
