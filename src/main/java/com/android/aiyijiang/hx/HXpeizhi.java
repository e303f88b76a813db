/*
 * Sets up the Hyphenate EaseUI chat SDK once per process and gives it user profiles, notification
 * texts and message handling. gethXpeizhi returns the single instance. init must run first: it
 * creates easeUi, installs the profile and notification providers, then calls
 * registerEventListener, and getNotifier reads easeUi. Profiles live in one shared synchronized
 * map keyed by chat user name. The profile provider fills it from an HTTP worker-info lookup
 * (LianJie.getq) on a background thread, while getUserInfo and getLatestText fill it on the
 * calling thread.
 */
package com.android.aiyijiang.hx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.app.yjjx.R;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.NetUtils;
import com.test.base.MyApplication;
import com.test.util.LianJie;
import com.test.util.MyLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HXpeizhi {

    private EaseUI easeUi;
    protected EMMessageListener messageListener = null;
    /**
     * Process-wide profile cache shared by every lookup path. It is synchronized because the
     * provider's background thread writes it while notification code reads it. Entries are only
     * ever added, so a user stored after a JSON error keeps being served from here and is not
     * fetched again.
     */
    private static Map<String, EaseUser> user = Collections.synchronizedMap(new HashMap<String, EaseUser>());
    /**
     * Taken from MyApplication.sInstance when the instance is built, so that field must already be
     * set before gethXpeizhi is first called.
     */
    Context context = MyApplication.sInstance;
    /*
     * 单例模式
     */
    public static HXpeizhi hXpeizhi;

    private HXpeizhi() {
    }

    /**
     * The method is synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static HXpeizhi gethXpeizhi() {
        if (hXpeizhi == null) {
            hXpeizhi = new HXpeizhi();

        }
        return hXpeizhi;

    }

    public void init() {
        EMOptions options = new EMOptions();
// 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        options.setRequireAck(true);
        easeUi = EaseUI.getInstance();
        // EaseUI is initialised with these options before any provider is attached, because every
        // provider below is set on this same EaseUI instance.
        easeUi.init(context, options);

        easeUi.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

            @Override
            public EaseUser getUser(final String username) {

                EaseUser user1 = new EaseUser(username);
                if (user.get(username) != null) {

                    user1 = user.get(username);

                } else {
                    user1.setNick("师傅");
                    // 后台线程拉取用户资料并缓存
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            String response = LianJie
                                    .getq("http://api.workerapp.example/worker_json/get_info/?hx_id="
                                            + username);
                            EaseUser easeUser = new EaseUser(username);
                            // A response of "i201" counts as a failed request. Nothing is cached
                            // in that case, so the next lookup for this user tries again.
                            if (response.equals("i201")) {
                                MyLog.e("123", "读取错误" + "http://api.workerapp.example/worker_json/get_info/?hx_id="
                                        + username);
                            } else {

                                try {
                                    MyLog.e("123", "设置" + response);
                                    JSONObject json = new JSONObject(response);
                                    // A name that is empty or the literal text "null" falls back
                                    // to "师傅". For example, {"name":"null","head_img":"a.png"}
                                    // gives nick 师傅 and avatar a.png. A missing key makes
                                    // getString throw, and the catch below then caches the user
                                    // with whatever was set so far.
                                    if (!json.getString("name").equals("null") && !json.getString("name").equals("")) {
                                        easeUser.setNick(json.getString("name"));
                                    } else {
                                        easeUser.setNick("师傅");
                                    }
                                    easeUser.setAvatar(json.getString("head_img"));

                                    user.put(username, easeUser);
                                } catch (JSONException e) {
                                    // Stores the partly filled user so that a malformed response
                                    // is not requested again.
                                    user.put(username, easeUser);

                                }

                            }
                        }


                    });
                    thread.start();


                }
                return user1;
            }


        });
        EMClient.getInstance().setDebugMode(false);
        easeUi.getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {

            @Override
            public String getTitle(EMMessage message) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                // 设置状态栏的消息提示，可以根据message的类型做相应提示
                String ticker = EaseCommonUtils.getMessageDigest(message, context);
                // Replaces bracketed codes of two or three characters, so "好的[):]" becomes
                // "好的[表情]". A one-character code such as "[a]" is left unchanged.
                if (message.getType() == EMMessage.Type.TXT) {
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                // getUserInfo may block on the network on a cache miss. It returns null only when
                // the request failed with "i201", and then the prefix falls back to 师傅.
                EaseUser sender = getUserInfo(message.getFrom());
                return (sender != null ? sender.getNick() : "师傅") + ": " + ticker;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                // Does the same cache-then-fetch as getUserInfo, written inline. The final
                // expression falls back to 师傅 when the request failed and nothing was cached.
                if (user.get(message.getFrom()) != null) {

                    return user.get(message.getFrom()).getNick() + "给您发来新信息";

                } else {

                    String response = LianJie
                            .getq("http://api.workerapp.example/worker_json/get_info/?hx_id="
                                    + message.getFrom());
                    EaseUser easeUser = new EaseUser(message.getFrom());
                    if (response.equals("i201")) {
                        MyLog.e("123", "读取错误" + "http://api.workerapp.example/worker_json/get_info/?hx_id="
                                + message.getFrom());
                    } else {

                        try {
                            MyLog.e("123", "设置" + response);
                            JSONObject json = new JSONObject(response);
                            if (!json.getString("name").equals("null") && !json.getString("name").equals("")) {
                                easeUser.setNick(json.getString("name"));
                            } else {
                                easeUser.setNick("师傅");
                            }
                            easeUser.setAvatar(json.getString("head_img"));

                            user.put(message.getFrom(), easeUser);
                        } catch (JSONException e) {
                            user.put(message.getFrom(), easeUser);

                        }

                    }
                    return (user.get(message.getFrom()) != null ? user.get(message.getFrom()).getNick() : "师傅") + "给您发来新信息";


                }


            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {


                //设置点击通知栏跳转事件
                Intent intent = new Intent(context, HXactivity.class);
                MyLog.e("123", "运行到设置挑转位置处~跳转位置~~~~·");
                EMMessage.ChatType chatType = message.getChatType();
                if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
                    intent.putExtra("userId", message.getFrom());
                    intent.putExtra("chatType", 1);

                }

                return intent;
            }


        });
        // The listeners are registered last, after the notifier has its info provider, because
        // messageListener raises notifications through that notifier.
        registerEventListener();


    }

    /**
     * init calls this once. Each call creates and adds another message listener and another
     * connection listener to the client.
     */
    protected void registerEventListener() {
        messageListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {


                for (EMMessage message : messages) {

                    // A notification is raised only when no EaseUI activity is in the foreground.
                    // While one is visible, the message gets no notification here.
                    if (!easeUi.hasForegroundActivies()) {
                        getNotifier().onNewMsg(message);
                    }

                }



            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                //收到透传消息
                for (EMMessage message : messages) {

                    EMLog.d("123", "收到透传消息");

                    //获取消息body
                    EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                    final String action = cmdMsgBody.action();//获取自定义action

                    EMLog.d("123", String.format("透传消息：action:%s,message:%s", action, message.toString()));
                    final String str = context.getString(R.string.receive_the_passthrough);


                    final String CMD_TOAST_BROADCAST = "hyphenate.demo.cmd.toast";
                    IntentFilter cmdFilter = new IntentFilter(CMD_TOAST_BROADCAST);

                    // The receiver is created and registered only on the first command message,
                    // then reused. The broadcast sent below reaches it and toasts str + action;
                    // for an action "refresh", the toast shows the receive_the_passthrough string
                    // followed by "refresh".
                    if (broadCastReceiver == null) {
                        broadCastReceiver = new BroadcastReceiver() {

                            @Override
                            public void onReceive(Context context, Intent intent) {
                                Toast.makeText(context, intent.getStringExtra("cmd_value"), Toast.LENGTH_SHORT).show();
                            }
                        };

                        //注册广播接收者
                        context.registerReceiver(broadCastReceiver, cmdFilter);
                    }

                    Intent broadcastIntent = new Intent(CMD_TOAST_BROADCAST);
                    broadcastIntent.putExtra("cmd_value", str + action);
                    context.sendBroadcast(broadcastIntent, null);

                }


            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {

            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> message) {

            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }

            // A lazily created receiver, kept in the listener so that all later command messages
            // share one registration.
            private BroadcastReceiver broadCastReceiver = null;
        };

        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {

            @Override
            public void onDisconnected(int error) {
                MyLog.e("123", "账号被顶下来了。!!!!!207asdasd206" + error);

                // Code 206 shows a toast saying the account logged in elsewhere. Code 207 only
                // logs. Any other code calls NetUtils.hasNetwork, and its result is not used.
                switch (error) {
                    case 207:
                        MyLog.e("123", "账号被顶下来了。!!!!!207asdasd206" + error);

                        break;

                    case 206: {
                        Toast.makeText(context, "您的账号在其他位置登陆", Toast.LENGTH_LONG).show();
                        break;
                    }
                    default:
                        NetUtils.hasNetwork(context);
                        break;
                }
            }

            @Override
            public void onConnected() {
                MyLog.e("123", "账号登陆成功~~~~~~");
            }
        });


    }

    /**
     * A synchronous version of the provider's fetch, run on the caller's thread. After fetching,
     * it re-reads the map rather than returning the local object, so the result is null when the
     * request returned "i201", and otherwise whatever the map now holds for this user.
     */
    private EaseUser getUserInfo(String username) {


        EaseUser easeUser;
        if (user.get(username) != null) {
            easeUser = user.get(username);

        } else {

            String response = LianJie
                    .getq("http://api.workerapp.example/worker_json/get_info/?hx_id="
                            + username);
            easeUser = new EaseUser(username);
            if (response.equals("i201")) {
                MyLog.e("123", "读取错误" + "http://api.workerapp.example/worker_json/get_info/?hx_id="
                        + username);
            } else {

                try {
                    MyLog.e("123", "设置" + response);
                    JSONObject json = new JSONObject(response);
                    if (!json.getString("name").equals("null") && !json.getString("name").equals("")) {
                        easeUser.setNick(json.getString("name"));
                    } else {
                        easeUser.setNick("师傅");
                    }
                    easeUser.setAvatar(json.getString("head_img"));

                    user.put(username, easeUser);
                } catch (JSONException e) {
                    user.put(username, easeUser);

                }

            }
            easeUser = user.get(username);

        }
        return easeUser;


    }

    /**
     * Requires init to have run; until then easeUi is null.
     */
    public EaseNotifier getNotifier() {
        return easeUi.getNotifier();
    }
}
