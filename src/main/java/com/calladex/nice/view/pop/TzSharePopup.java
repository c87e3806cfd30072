/*
 * Shows a full-screen bottom sheet that lets the user share a post, a wiki page or an advert to
 * WeChat chat, WeChat Moments, Weibo or QQ, and lets them favourite, unfavourite or delete a post.
 * The constructor inflates the sheet and displays it at once, and then one of shareTz, shareWiki
 * or shareAdv must be called to bind button handlers for that content. Each share tap closes the
 * sheet and checks login. It then builds ShareSDK parameters for that platform, starts the share
 * with this object as result listener, and posts a statistics request through a Volley queue
 * shared by all instances. Favourite and delete run a blocking API call on a new thread, and
 * TzHandler takes the reply, shows its message and notifies the ShareListener on success.
 */
package com.calladex.nice.view.pop;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.background.api.MetaApi;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.metamodel.BackMessage;
import com.calladex.nice.metamodel.TZModle;
import com.calladex.nice.utils.ImageUtil;
import com.calladex.nice.utils.ToastUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own PlatformActionListener, so every share started here reports back to onComplete,
 * onError or onCancel. The Handler.Callback side is not attached to any handler in this class.
 */
public class TzSharePopup extends PopupWindow implements PlatformActionListener, Handler.Callback {
    /**
     * Caller's context, used to inflate the layout, read string and drawable resources and show
     * the failure toast. Only its application context goes into the shared request queue.
     */
    private Context context;
    private ImageView ivWechat;
    private ImageView ivFriend;
    private ImageView ivWeibo;
    private ImageView ivQQ;
    private ImageView iv_qzone;
    private ImageView ivCollect;
    private ImageView ivDel;
    private TextView tvDenounce;
    /**
     * Anchor view for showAtLocation; the popup is shown against it once, in the constructor.
     */
    private View parent;

    /**
     * Created in each share method on the calling thread, so it delivers worker-thread results
     * back to that thread. Only the favourite and delete handlers of shareTz send to it.
     */
    private TzHandler tzHandler;
    /**
     * Circle API used for the blocking favourite, unfavourite and delete calls. It is fetched from
     * the application in shareTz and both shareWiki overloads.
     */
    private MetaApi.ApiCircles apiCircle;

    /**
     * Static, so every popup reuses one Volley queue; the first constructor call creates it
     * lazily.
     */
    private static RequestQueue requestQueue;
    /**
     * Module and action names passed to AppConfig.getHostUrl to form the endpoint that askTimes
     * posts to.
     */
    private String MOD_EVENT = "Event";
    private String ACT_SHARE = "statistics_share";//分享统计
    /**
     * Platform code of the last tapped share button: "1" Moments, "2" WeChat, "3" QQ and "4"
     * Weibo, as the click handlers assign. askTimes reads it, so each handler sets it before
     * calling askTimes.
     */
    private String share_type;

    /**
     * Set only by shareTz; TzHandler calls it after a successful favourite or delete.
     */
    private ShareListener listener;
    /**
     * Every Weibo handler sets this to true, even when the login check then stops the share, and
     * nothing here clears it. After one Weibo tap, onError shows the toast for any later platform
     * error on this popup.
     */
    private boolean isSinaWebShare = false;//微博分享失败时提示

    /**
     * Container looked up as rl_bottom; shareWiki and shareAdv hide it, while shareTz leaves it
     * visible.
     */
    private View bottom;

    /**
     * Callbacks for the post actions. Both run on the thread that created TzHandler, and only
     * after the server replied with status 1.
     */
    public interface ShareListener {
        void collectSuccess();

        void delPostSuccess();
    }

    /**
     * Inflates the sheet, starts its fade and slide-in animations and shows it at the bottom of
     * parent before any button has a listener. A caller must therefore bind handlers with shareTz,
     * shareWiki or shareAdv straight after construction.
     */
    public TzSharePopup(Context context, View parent) {
        this.context = context;
        this.parent = parent;
        final View view = View.inflate(context, R.layout.tz_share_pop_item, null);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        RelativeLayout ll_popup = (RelativeLayout) view.findViewById(R.id.ll_tz_share_pop);
        bottom = view.findViewById(R.id.rl_bottom);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

        // Built from the application context, so the static queue holds that rather than the
        // caller's context.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        // The popup fills the window so the root view covers everything, and a tap on it, handled
        // below, dismisses the popup.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // Focusable lets the popup take key events such as back, and outside touches are allowed
        // to dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        // Shown here first; update then applies the size and touch settings to the window that is
        // already showing.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

        // A tap on the root view that no child consumes closes the popup. Buttons with their own
        // listeners consume their taps, so those taps do not reach this.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Only looked up here; the share methods attach all click behaviour later.
        ivWechat = (ImageView) view.findViewById(R.id.iv_wechat);
        ivFriend = (ImageView) view.findViewById(R.id.iv_friend);
        ivWeibo = (ImageView) view.findViewById(R.id.iv_weibo);
        ivQQ = (ImageView) view.findViewById(R.id.iv_qq);
        iv_qzone = (ImageView) view.findViewById(R.id.iv_qzone);
        ivCollect = (ImageView) view.findViewById(R.id.iv_collect);
        ivDel = (ImageView) view.findViewById(R.id.iv_del);
        tvDenounce = (TextView) view.findViewById(R.id.tv_denounce);
    }

    /**
     * Posts the stored share_type as a form parameter to the statistics endpoint. Both response
     * and error are ignored, so a failed count never reaches the user. Each share click calls it
     * after setting share_type; if no click came first, the value is null.
     */
    public void askTimes() {
        String url = AppConfig.getHostUrl(MOD_EVENT, ACT_SHARE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("share_type", share_type);
        NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, params);
        // Volley runs the request on its own threads, so add returns at once.
        requestQueue.add(request);
    }

    /**
     * 帖子分享、收藏、删除
     *
     * @param tzModle
     */
    public void shareTz(final TZModle tzModle, ShareListener listener) {
        // Binds the popup to one post. The collect icon reflects the current favourite flag, the
        // owner sees delete and others see report, and all four share buttons get a link to the
        // post. This must run on a Looper thread, because TzHandler is created here without an
        // explicit Looper.
        this.listener = listener;
        tzHandler = new TzHandler();
        apiCircle = MetaComperApplication.getApiCircles();
        if (tzModle.isFav()) {
            ivCollect.setImageResource(R.drawable.has_collect);
        } else {
            ivCollect.setImageResource(R.drawable.collect);
        }
        // Owner check compares the post author's uid with the logged-in uid; the delete click
        // repeats the same test.
        if (tzModle.getUserInfo().getUid() == Token.getInstance().getUid()) {
            ivDel.setVisibility(View.VISIBLE);
            tvDenounce.setVisibility(View.GONE);
        } else {
            ivDel.setVisibility(View.GONE);
            tvDenounce.setVisibility(View.VISIBLE);
        }
        // Title naming the post author, used by the WeChat and Moments shares.
        final String title = "来自  " + tzModle.getUserInfo().getUname() + "  的分享";
        // Link to the post detail page under the site_url string resource, carrying the post id
        // and the sharer's uid. For example, post 42 shared by uid 7 ends in post_id=42&share=7.
        final String url = context.getString(R.string.site_url) + "index.php?app=w3g&mod=Circle&act=postDetail&post_id=" + tzModle.getPost_id() + "&share=" + Token.getInstance().getUid();

        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked when the icon is tapped, not when the popup opened.
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("对不起，您未登录，不能收藏");
                    return;
                }
                // The API call blocks, so it runs on a new thread, and the reply travels back
                // through tzHandler's queue for the UI work.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Obtaining the message from tzHandler sets its target, so sendToTarget
                        // below delivers it to TzHandler.handleMessage.
                        Message message = tzHandler.obtainMessage();
                        try {
                            // The favourite flag is read when the thread runs: true sends an
                            // unfavourite request tagged 1002, and false a favourite request
                            // tagged 1001. The model is not updated here, so a second tap before
                            // the caller refreshes it repeats the same request.
                            if (tzModle.isFav()) {
                                message.what = 1002;
                                message.obj = apiCircle.unFavPost(tzModle.getPost_id());
                            } else {
                                message.what = 1001;
                                message.obj = apiCircle.favPost(tzModle.getPost_id());
                            }
                        } catch (Exception e) {
                            // Any failure overwrites the tag with -1 and leaves obj unset, and
                            // TzHandler reports that with a generic toast.
                            message.what = -1;
                        }
                        // Sent on every path, so each tap produces exactly one reply to the
                        // handler.
                        message.sendToTarget();
                    }
                }).start();
            }
        });

        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ownership is checked again here, as well as when the icon's visibility was set.
                if (tzModle.getUserInfo().getUid() == Token.getInstance().getUid()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = tzHandler.obtainMessage();

                            // Every exception type is handled the same way: print the trace and
                            // tag the message -1. On success the message carries 1003 and the
                            // server reply.
                            try {
                                message.obj = apiCircle.delPost(tzModle.getPost_id());
                                message.what = 1003;
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                                message.what = -1;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                message.what = -1;
                            } catch (IOException e) {
                                e.printStackTrace();
                                message.what = -1;
                            } catch (Exception e) {
                                e.printStackTrace();
                                message.what = -1;
                            }

                            message.sendToTarget();
                        }
                    }).start();
                } else {
                    ToastUtil.showToast("对不起，只能删除自己发的帖子");
                }
            }
        });

        ivWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes before the login check, so a logged-out user sees the toast
                // after the popup is already gone.
                dismiss();
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                Log.d("yzh", "调用了微信分享");
                // Set before askTimes so the statistics request reports this platform.
                share_type = "2";
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                Wechat.ShareParams sp = new Wechat.ShareParams();
                platform.setPlatformActionListener(TzSharePopup.this);
                sp.setTitle(title);
                sp.setText(tzModle.getContent());
                // Webpage share: the title, the post text and the app logo bitmap decoded from
                // resources frame a link to the post URL.
                sp.shareType = Platform.SHARE_WEBPAGE;
                sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo, null));
                sp.setUrl(url);
                platform.share(sp);
                // Counted as soon as share is called, whatever the result later reported to
                // onComplete, onError or onCancel.
                askTimes();
            }
        });

        ivFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                Log.d("yzh", "调用了朋友圈分享");
                share_type = "1";
                // The platform is looked up with a context here, while the WeChat button uses the
                // lookup without one.
                Platform platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                platform.setPlatformActionListener(TzSharePopup.this);
                sp.setTitle(title);
                sp.setText(tzModle.getContent());
                sp.shareType = Platform.SHARE_WEBPAGE;
                sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo, null));
                sp.setUrl(url);
                platform.share(sp);
                askTimes();
            }
        });
        ivWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                isSinaWebShare = true;
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                Log.d("yzh", "调用了微博分享");
                share_type = "4";
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                String text = tzModle.getContent();
                // Weibo text keeps at most the first 20 characters of the post, then a details
                // prompt and the link. A 25-character post is cut to 20 characters plus an
                // ellipsis, while a 12-character post is used whole. Content must be non-null
                // here.
                if (text.length() > 20) {
                    sp.setText(text.substring(0, 20) + "...,详情请点击" + url);
                } else {
                    sp.setText(text + ",详情请点击" + url);
                }
                if (url != null) {
                    sp.setUrl(url);
                }
                sp.setSite("MetaMama");
                // Only the post's first image is attached, and only when the post has images.
                if (tzModle.getImg() != null && tzModle.getImg().size() > 0) {
                    sp.setImageUrl(tzModle.getImg().get(0));
                }
                Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                platform.setPlatformActionListener(TzSharePopup.this);
                platform.share(sp);
                askTimes();
            }
        });
        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                share_type = "3";
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                // QQ uses the same 20-character text rule as Weibo, with a fixed title and the
                // first post image if there is one.
                String text = tzModle.getContent();
                sp.setTitle("来自MetaMama的分享");
                if (text.length() > 20) {
                    sp.setText(text.substring(0, 20) + "...,详情请点击" + url);
                } else {
                    sp.setText(text + ",详情请点击" + url);
                }
                if (tzModle.getImg() != null && tzModle.getImg().size() > 0) {
                    sp.setImageUrl(tzModle.getImg().get(0));
                }
                Platform platform = ShareSDK.getPlatform(QQ.NAME);
                platform.setPlatformActionListener(TzSharePopup.this);
                platform.share(sp);
                askTimes();
            }
        });

    }

    /**
     * Binds the four share buttons to an external page at url with a remote icon. It hides the
     * bottom container and binds no collect or delete handler, so no ShareListener is registered;
     * subtitle is not read.
     */
    public void shareWiki(final String url, final String title, final String subtitle, final String iconUrl,
                          final String content) {
        bottom.setVisibility(View.GONE);
        tzHandler = new TzHandler();
        apiCircle = MetaComperApplication.getApiCircles();
        ivWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                share_type = "2";
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                Wechat.ShareParams sp = new Wechat.ShareParams();
                platform.setPlatformActionListener(TzSharePopup.this);
                sp.shareType = Platform.SHARE_WEBPAGE;
                sp.setTitle(title);
                // When content is null, the text falls back to a details prompt followed by the
                // link.
                if (content != null) {
                    sp.setText(content);
                } else {
                    sp.setText("详情请点击: " + url);
                }
                // The icon URL is passed to WeChat even when null, while Moments and Weibo below
                // set it only when it is non-null.
                sp.setImageUrl(iconUrl);
                sp.setUrl(url);
                platform.share(sp);
                askTimes();
            }
        });

        ivFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                share_type = "1";
                Platform platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                platform.setPlatformActionListener(TzSharePopup.this);
                sp.setTitle(title);
                sp.shareType = Platform.SHARE_WEBPAGE;
                if (content != null) {
                    sp.setText(content);
                } else {
                    sp.setText("详情请点击: " + url);
                }
                if (iconUrl != null) {
                    sp.setImageUrl(iconUrl);
                }
                sp.setUrl(url);
                platform.share(sp);
                askTimes();
            }
        });

        ivWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
                // Here share_type is set before the login check, and the Weibo failure flag is set
                // either way.
                share_type = "4";
                isSinaWebShare = true;
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                if (content != null) {
                    sp.setText(content);
                } else {
                    sp.setText("详情请点击: " + url);
                }
                if (url != null) {
                    sp.setUrl(url);
                }
                if (iconUrl != null) {
                    sp.setImageUrl(iconUrl);
                }
                Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                platform.setPlatformActionListener(TzSharePopup.this);
                platform.share(sp);
                askTimes();
            }
        });

        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                share_type = "3";
                // QQ carries the link as titleUrl and passes content as given, without the null
                // fallback the other platforms use.
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setTitle(title);
                sp.setTitleUrl(url);
                sp.setText(content);
                sp.setImageUrl(iconUrl);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(TzSharePopup.this);
                qq.share(sp);
                askTimes();
            }
        });
    }

    /**
     * Same binding as the other shareWiki, but the icon is a drawable resource. It is decoded and
     * written to a file once, up front, and every platform shares that file path.
     */
    public void shareWiki(final String url, final String title, final String subtitle,
                          final int iconRes,
                          final String content) {
        bottom.setVisibility(View.GONE);
        tzHandler = new TzHandler();
        apiCircle = MetaComperApplication.getApiCircles();
        // A StringBuffer lets the anonymous listeners, which need a final reference, read the path
        // appended after the declaration. If saving throws FileNotFoundException, the buffer stays
        // empty and the listeners are still bound.
        final StringBuffer imagePath = new StringBuffer();
        try {
            imagePath.append(ImageUtil.saveImage("metaicon", BitmapFactory.decodeResource(context.getResources(), iconRes)));
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        }
        ivWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                share_type = "2";
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                Wechat.ShareParams sp = new Wechat.ShareParams();
                platform.setPlatformActionListener(TzSharePopup.this);
                sp.setTitle(title);
                if (content != null) {
                    sp.setText(content);
                } else {
                    // The WeChat fallback text starts with the title, while the Moments fallback
                    // below has only the prompt and the link.
                    sp.setText(title + "详情请点击: " + url);
                }
                sp.shareType = Platform.SHARE_WEBPAGE;
                if (imagePath != null) {
                    sp.setImagePath(imagePath.toString());
                }
                sp.setUrl(url);
                platform.share(sp);
                askTimes();
            }
        });

        ivFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                share_type = "1";
                Platform platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                platform.setPlatformActionListener(TzSharePopup.this);
                sp.setTitle(title);
                sp.shareType = Platform.SHARE_WEBPAGE;
                if (content != null) {
                    sp.setText(content);
                } else {
                    sp.setText("详情请点击: " + url);
                }
                if (imagePath != null) {
                    sp.setImagePath(imagePath.toString());
                }
                sp.setUrl(url);
                platform.share(sp);
                askTimes();
            }
        });

        ivWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
                isSinaWebShare = true;
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                share_type = "4";
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                // Weibo text always ends with the details prompt and link, after content when
                // present or after the title otherwise.
                if (content != null) {
                    sp.setText(content + ",详情请点击: " + url);
                } else {
                    sp.setText(title + ",详情请点击: " + url);
                }
                if (url != null) {
                    sp.setUrl(url);
                }
                if (imagePath != null) {
                    sp.setImagePath(imagePath.toString());
                }
                Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                platform.setPlatformActionListener(TzSharePopup.this);
                platform.share(sp);
                askTimes();
            }
        });

        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                share_type = "3";
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setTitle(title);
                sp.setTitleUrl(url);
                sp.setText(content);
                sp.setImagePath(imagePath.toString());
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(TzSharePopup.this);
                qq.share(sp);
                askTimes();
            }
        });
    }

    /**
     * Binds the share buttons for an advert with a remote image. Like shareWiki it hides the
     * bottom container, but it does not fetch the circle API, since no post action is bound.
     */
    public void shareAdv(final String title, String content, final String url, final String imgUrl) {
        bottom.setVisibility(View.GONE);
        tzHandler = new TzHandler();

        ivWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                share_type = "2";
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                Wechat.ShareParams sp = new Wechat.ShareParams();
                platform.setPlatformActionListener(TzSharePopup.this);
                sp.setTitle(title);
                if (content != null) {
                    sp.setText(content);
                } else {
                    sp.setText("详情请点击: " + url);
                }
                sp.shareType = Platform.SHARE_WEBPAGE;
                sp.setImageUrl(imgUrl);
                sp.setUrl(url);
                platform.share(sp);
                askTimes();
            }
        });

        ivFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                share_type = "1";
                Platform platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                platform.setPlatformActionListener(TzSharePopup.this);
                sp.setTitle(title);
                sp.shareType = Platform.SHARE_WEBPAGE;
                if (content != null) {
                    sp.setText(content);
                } else {
                    sp.setText("详情请点击: " + url);
                }
                sp.setUrl(url);
                sp.setImageUrl(imgUrl);
                platform.share(sp);
                askTimes();
            }
        });

        ivWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
                isSinaWebShare = true;
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                share_type = "4";
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                // Empty content is treated like null here: "abc" becomes abc followed by the
                // prompt and link, while "" gives only the prompt and link.
                if (content != null && content.length() > 0) {
                    sp.setText(content + ";详情请点击: " + url);
                } else {
                    sp.setText("详情请点击: " + url);
                }
                if (url != null) {
                    sp.setUrl(url);
                }
                sp.setImageUrl(imgUrl);
                Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                platform.setPlatformActionListener(TzSharePopup.this);
                platform.share(sp);
                askTimes();
            }
        });

        ivQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                share_type = "3";
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setTitle(title);
                sp.setTitleUrl(url);
                sp.setText(content);
                sp.setImageUrl(imgUrl);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(TzSharePopup.this);
                qq.share(sp);
                askTimes();
            }
        });
    }

    /**
     * Called by ShareSDK when a share is cancelled; it only logs the platform and action code.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        Log.d("yzh", "onCancel=" + arg0.toString() + "arg1=" + arg1);
    }

    /**
     * A successful share gives no feedback here; the statistics count was already sent at click
     * time.
     */
    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
    }


    /**
     * TzHandler is created without a callback, so this method receives none of its messages.
     * Returning false would leave a message to the handler's own handleMessage.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }


    /**
     * Logs the platform, action code and cause. The user sees a failure toast only when the Weibo
     * flag was set by an earlier Weibo tap on this popup.
     */
    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Log.i("yzh", "onError=" + arg0.toString() + "arg1=" + arg1 + "arg2=" + arg2.toString());
        if (isSinaWebShare) {
            ToastUtil.show(context, "分享失败");
        }
    }

    /**
     * Runs on the thread that called the share method that created it, where views may be touched.
     * It unpacks the BackMessage replies that the favourite and delete worker threads send.
     */
    private class TzHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:/*收藏*/
                case 1002:/*取消收藏*/
                    // Favourite and unfavourite share one path. The server message is always
                    // shown, and only status 1 notifies the listener and closes the popup, so any
                    // other status leaves it open.
                    BackMessage collectBack = (BackMessage) msg.obj;
                    ToastUtil.showToast(collectBack.getMessage());
                    if (collectBack.getStatus() == 1) {
                        listener.collectSuccess();
                        dismiss();
                    }
                    break;
                case 1003:/*删除帖子*/
                    // Delete follows the same rule: the reply text is shown, and only status 1
                    // tells the listener the post is gone and dismisses the sheet.
                    BackMessage delBack = (BackMessage) msg.obj;
                    ToastUtil.showToast(delBack.getMessage());
                    if (delBack.getStatus() == 1) {
                        listener.delPostSuccess();
                        dismiss();
                    }
                    break;
                // A -1 tag carries no reply object, so only the generic toast is shown and the
                // popup stays open; any other code is ignored.
                case -1:
                    ToastUtil.showToast("信息获取失败");
                    break;
            }
        }

    }
}
