/*
 * Runs one chat screen, with either a contact or a group. It lists rows from the local XMPP
 * database, sends typed, spoken and photo messages, and offers forwarding and withdrawing on long
 * press. Three sources trigger reloads: the broadcast receiver, the MessageManager upload
 * observer, and ChatPresider's sync task through reloadList. While the activity is paused those
 * triggers only set missed, and onResume replays them. initChat fixes groupId or friendId and
 * builds a new presider. schedule starts its sync task, and onPause stops it, so syncing runs only
 * while the screen is visible.
 */
package cn.com.belterix.chat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.chat.bean.XmppBean;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.manager.ChatModel;
import cn.com.belterix.chat.manager.ForwardHelper;
import cn.com.belterix.chat.manager.MessageManager;
import cn.com.belterix.chat.service.XmppChatService;
import cn.com.belterix.chat.task.ChatPresider;
import cn.com.belterix.chat.widget.VoiceInputLayout;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.contact.group.StudentsGroupActivity;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.utils.AtHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The chat with one contact (extras key_contact_id, key_contact_name) or one group (key_forum_dto).
 * MsgEditAct returns edited text with ACTION_ANSWER (send it) or ACTION_ATTACH_DATA (keep editing).
 */
@RuntimePermissions
public class FleafChatView extends BaseActivity implements ChatView, MessageManager.Observer<XmppMsg> {

    /**
     * Request code for the camera intent. Code 2 in onActivityResult is routed separately to
     * atHelper.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Row limit passed to selectHistoryMessage on each reload.
     */
    private static final int PAGE_SIZE = 50;

    private ListView listView;
    private EditText input;
    private VoiceInputLayout voiceInput;
    /**
     * Its list is replaced on every reload, and long-press positions index into it.
     */
    private ChatAdapter adapter;
    private AtHelper atHelper;

    private ChatUtils chatUtils = new ChatUtils();
    private XmppDbTool xdb;
    private ChatModel chatModel;
    private ChatPresider presider;
    private MessageManager<XmppMsg> messageManager;

    /** JID of the contact, null for a group */
    private String friendId;
    private String friendName;
    /**
     * A non-null groupId means a group chat. isThisChat, newMessage, the receipt loop and the row
     * names all branch on it.
     */
    private String groupId;
    private String groupName;
    /**
     * Milliseconds from the time_mark extra. The first reload scrolls to the first row at or after
     * it, then resets it to 0.
     */
    private long timeMark;
    /**
     * Kept in the saved state, because the activity may be recreated while the camera app is in
     * front.
     */
    private String photoPath;
    private boolean resumed;
    /** set when this chat changed while paused; onResume then marks it read and reloads it */
    private boolean missed;
    /** uuids whose read receipt was asked for; XmppChatService marks them r=1 only after its send loop */
    private Set<String> receipted = new HashSet<String>();

    /**
     * Handles the new-message, send-success and send-fail broadcasts. A broadcast without a
     * message extra is treated as belonging to this chat.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            XmppMsg msg = (XmppMsg) intent.getSerializableExtra("message");
            if (msg == null || isThisChat(msg)) {
                if (resumed) {
                    // The chat is marked read before the reload, so the unread counter drops
                    // together with the new rows.
                    markRead();
                    reloadList();
                } else {
                    missed = true;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleaf_chat_view);
        // Restores the photo file path so a camera result delivered after recreation can still be
        // found.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photo_path");
        }
        xdb = XmppDbTool.getInstance(this);
        chatModel = new ChatModel(this);
        listView = (ListView) findViewById(R.id.chat_list);
        input = (EditText) findViewById(R.id.chat_input);
        atHelper = new AtHelper(this, input);
        voiceInput = (VoiceInputLayout) findViewById(R.id.chat_voice_input);
        adapter = new ChatAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(onItemLongClick);
        findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is cleared whether or not sendText accepts the text. Blank input is
                // simply dropped.
                sendText(input.getText().toString());
                input.setText("");
            }
        });
        findViewById(R.id.chat_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceInput.show();
            }
        });
        findViewById(R.id.chat_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PermissionsDispatcher helper calls startActionCamera only once camera,
                // storage and audio are granted. Otherwise it calls CameraRationale or
                // CameraNeverAsk.
                FleafChatViewPermissionsDispatcher.startActionCameraWithPermissionCheck(FleafChatView.this);
            }
        });
        // Dismissing the voice panel does nothing. Recognised text goes through sendText, the same
        // path as typed text.
        voiceInput.setOnDismissListener(new VoiceInputLayout.OnDismissListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onSend(String text) {
                sendText(text);
            }
        });

        IntentFilter filter = new IntentFilter("cn.com.belterix.clover.xm.newMessage");
        filter.addAction("cn.com.belterix.clover.xm.send.success");
        filter.addAction("cn.com.belterix.clover.xm.send.fail");
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
        messageManager = MessageManager.getInstance(this);
        // The observer is removed in onDestroy. Otherwise the singleton would keep this activity
        // alive.
        messageManager.addObserver(this);

        // Called last because it needs the title view, the notice header, the adapter and the list
        // in place.
        initChat(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String stream = intent.getStringExtra(Intent.EXTRA_STREAM);
        // ACTION_ANSWER and ACTION_ATTACH_DATA return text to the current chat without switching
        // chats.
        if (Intent.ACTION_ANSWER.equals(intent.getAction())) {
            sendText(stream);
        } else if (Intent.ACTION_ATTACH_DATA.equals(intent.getAction())) {
            input.setText(stream);
        } else if (intent.hasExtra("key_forum_dto") || intent.hasExtra("key_contact_id")) {
            // The old presider's task must be stopped before initChat replaces the presider, or
            // the old task would keep running with no reference left to stop it.
            if (presider != null) {
                presider.stopSynTask();
            }
            setIntent(intent);
            initChat(intent);
            // onResume normally follows onNewIntent and calls schedule again. Because schedule
            // stops first, only one task remains.
            schedule();
        }
    }

    private void initChat(Intent intent) {
        ForumDTO forum = intent.getParcelableExtra("key_forum_dto");
        if (forum != null) {
            // In the group branch friendId becomes null, so isThisChat and markRead work by group.
            groupId = chatUtils.getGroupId(forum);
            groupName = forum.getName();
            friendId = null;
            ((ChatNoticeHeader) findViewById(R.id.chat_notice_header)).initContent(forum.getId(), forum.getFieldId());
        } else {
            groupId = null;
            groupName = null;
            findViewById(R.id.chat_notice_header).setVisibility(View.GONE);
            // In the contact branch the name comes from the extra. If that is absent, it is looked
            // up below.
            friendId = chatUtils.buildFriendAccount(intent.getStringExtra("key_contact_id"));
            friendName = intent.getStringExtra("key_contact_name");
        }
        // A value of 0 means no jump, and the list opens at its last row.
        timeMark = intent.getLongExtra("time_mark", 0);
        // The name is looked up by the trimmed id. When the contact is unknown the name stays
        // null, and the title falls back to that trimmed id.
        if (groupId == null && friendName == null) {
            User user = DBContactsHelper.getInstance().findUserById(chatUtils.trimFriendId(friendId));
            friendName = user != null ? user.getName() : null;
        }
        ((TextView) findViewById(R.id.chat_title)).setText(groupId != null ? groupName
                : (friendName != null ? friendName : chatUtils.trimFriendId(friendId)));
        // A fresh presider for every initChat, bound to this chat's group or contact and reporting
        // back through reloadList.
        presider = new ChatPresider.Builder().setGroupId(groupId).setToUserId(friendId).setView(this).build();
        markRead();
        reloadList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Replays whatever arrived while paused, once, then clears the flag.
        if (missed) {
            missed = false;
            markRead();
            reloadList();
        }
        schedule();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", photoPath);
    }

    /**
     * Stopping before scheduling keeps repeated calls from stacking sync tasks.
     */
    private void schedule() {
        presider.stopSynTask();
        presider.scheduleSynTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Syncing stops whenever the screen leaves the foreground. onResume restarts it.
        presider.stopSynTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        messageManager.removeObserver(this);
    }

    private boolean isThisChat(XmppMsg msg) {
        // In a group chat, only the group id is compared. In a one-to-one chat a message must have
        // no group and the same friend id, so a group message from that contact does not match.
        return groupId != null ? groupId.equals(msg.getGroupId())
                : msg.getGroupId() == null && friendId != null && friendId.equals(msg.getFriendid());
    }

    /**
     * Marks the chat read and takes its rows off the unread total (not below zero).
     */
    private void markRead() {
        // The result is taken as the number of rows just marked read and is taken off the global
        // counter without going below zero. For example, with the counter at 3 and 5 rows marked,
        // the counter is set to 0. With the counter at 10 and 4 rows marked, it becomes 6.
        int count = xdb.updateAllHistoryReadState(friendId, groupId, null, -1);
        if (count > 0) {
            if (count > XmppMsgController.msgCounter.get()) {
                XmppMsgController.msgCounter.set(0);
            } else {
                XmppMsgController.msgCounter.addAndGet(-count);
            }
        }
    }

    @Override
    public void reloadList() {
        List<XmppMsg> list;
        try {
            // The query runs on the calling thread, which can be the sync thread. Any exception
            // yields an empty list instead of a crash.
            list = xdb.selectHistoryMessage(chatUtils.getAccountName(), friendId, groupId, null, -1, PAGE_SIZE, null);
        } catch (Exception e) {
            list = null;
        }
        final List<XmppMsg> result = list == null ? new ArrayList<XmppMsg>() : list;
        // Adapter and list changes are posted to the UI thread, because reloadList is also called
        // off it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setList(result);
                // By default the view scrolls to the last row.
                int position = result.size() - 1;
                // Example: with rows at 10:00, 10:05 and 10:10 and a mark of 10:03, the list
                // scrolls to position 1. If no row qualifies, it stays at the last row.
                if (timeMark > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).getTranstime() != null && result.get(i).getTranstime().getTime() >= timeMark) {
                            position = i;
                            break;
                        }
                    }
                    timeMark = 0;
                }
                listView.setSelection(position);
                // Shown incoming one-to-one messages that ask for a read receipt (r -1) get one, once.
                List<String> uuids = new ArrayList<String>();
                for (XmppMsg msg : result) {
                    // Only received one-to-one rows with r == -1 qualify. receipted.add returns
                    // false for a uuid already asked about, so later reloads do not ask again
                    // while the row still reads -1.
                    if (groupId == null && msg.getType() == ChatModel.RECEIVE_TYPE && msg.getR() == -1 && receipted.add(msg.getUuid())) {
                        uuids.add(msg.getUuid());
                    }
                }
                if (!uuids.isEmpty()) {
                    // All new uuids go to XmppChatService in one request, joined with commas and
                    // tagged with type 0 and this chat's friend id.
                    startService(new Intent(FleafChatView.this, XmppChatService.class).setAction("send_receipt_msg")
                            .putExtra("message", TextUtils.join(",", uuids)).putExtra("type", 0).putExtra("fid", friendId));
                }
            }
        });
    }

    /**
     * Builds an outgoing row. In a group it is addressed to the group friend id from ChatUtils,
     * otherwise to the contact. The XmppBean carries the text, the type and the sender's name.
     */
    private XmppMsg newMessage(String text, int messageType) {
        XmppMsg msg = new XmppMsg(StringUtils.getUUID(), chatUtils.getAccountName(), groupId, groupName,
                groupId != null ? chatUtils.getGroupFriendId() : friendId, text, new Date(),
                ChatModel.SEND_TYPE, 0, -1, messageType);
        XmppBean bean = new XmppBean();
        bean.setMsg(text);
        bean.setT(messageType);
        bean.setUserName(AppContext.getInstance().getHost().getName());
        msg.setXmppBean(bean);
        // The row stores the sender's name in a group and the contact's name in a one-to-one chat.
        msg.setUserName(groupId != null ? AppContext.getInstance().getHost().getName() : friendName);
        // One-to-one messages from a teacher get r == -1, the value that reloadList treats as
        // asking for a read receipt.
        if (groupId == null && AppContext.getInstance().getHost().isTeacher()) {
            msg.setR(-1);
        }
        return msg;
    }

    /**
     * Stores the text as a sending row and hands it to XmppChatService.
     */
    private void sendText(String text) {
        // Null or whitespace-only text is ignored. Accepted text is sent untrimmed.
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        XmppMsg msg = newMessage(text, ChatModel.TYPE_TEXT);
        // The row is stored before sending, so the reload below shows it right away.
        xdb.insertOutterMessage(msg);
        chatModel.sendMessage(msg, msg.getFriendid(), null, 0);
        reloadList();
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    void startActionCamera() {
        // A uuid file name in the app's file folder avoids clashes. mkdirs makes sure the folder
        // exists before the camera writes to it.
        File file = new File(Constants.buildFilePath(), StringUtils.getUUID() + ".jpg");
        file.getParentFile().mkdirs();
        // The path is recorded before the camera starts, because onActivityResult reads it back.
        photoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    void CameraRationale(PermissionRequest request) {
        UIhelper.showRationale(this, request, getString(R.string.permission_for_camera));
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    void CameraNeverAsk() {
        UIhelper.showLauncherSetting(this, getString(R.string.permission_for_camera));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FleafChatViewPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A taken photo is stored as a picture message and queued for upload; SendMessageTask sends it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 2 is handed to atHelper.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            atHelper.doCallback(data);
        }
        // A photo is accepted only if the file exists and is non-empty. File.length() returns 0
        // for a missing file, so a cancelled or failed capture is skipped.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && photoPath != null
                && new File(photoPath).length() > 0) {
            XmppMsg msg = newMessage("", ChatModel.TYPE_PICTURE);
            msg.setLocalPath(photoPath);
            msg.setThumbPath(photoPath);
            msg.setLength(new File(photoPath).length());
            xdb.insertOutterMessage(msg);
            // Pictures go through messageManager, which reports progress to update, not through
            // chatModel like text.
            messageManager.send(msg);
            reloadList();
        }
    }

    @Override
    public void update(OperatingStatus status, XmppMsg item, int progress) {
        // Progress updates marked RUNNING are ignored. Any other status for this chat reloads the
        // list, or is deferred while paused.
        if (status != OperatingStatus.RUNNING && isThisChat(item)) {
            if (resumed) {
                reloadList();
            } else {
                missed = true;
            }
        }
    }

    /**
     * A long press offers forwarding, and withdrawing for a sent message.
     */
    private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position indexes the adapter's list directly.
            final XmppMsg msg = adapter.getList().get(position);
            // System rows get no menu. Returning false leaves the long click unconsumed.
            if (msg.getSys() != 0) {
                return false;
            }
            // Withdraw is offered only for own rows with sendStatus -2. So which == 1 can only be
            // reached for such a row.
            final boolean own = msg.getType() == ChatModel.SEND_TYPE && msg.getSendStatus() == -2;
            String[] items = own ? new String[]{getString(R.string.chat_forward), getString(R.string.chat_withdraw)}
                    : new String[]{getString(R.string.chat_forward)};
            new AlertDialog.Builder(FleafChatView.this).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // The message is left in the shared ForwardHelper, and
                        // StudentsGroupActivity is opened with viewFlag forward_view.
                        ForwardHelper.INSTANCE.get().setForwardContent(msg);
                        Intent intent = new Intent(FleafChatView.this, StudentsGroupActivity.class);
                        intent.putExtra("viewFlag", "forward_view");
                        startActivity(intent);
                    } else {
                        // The withdrawal is sent to the other side first. The local row is then
                        // changed through a notice that carries the uuid, and the list is
                        // reloaded.
                        chatModel.sendWithDrawInfo(msg.getUuid(), friendId, groupId, groupName);
                        xdb.withDrawMsg(withdrawNotice(msg.getUuid()));
                        reloadList();
                    }
                }
            }).show();
            return true;
        }
    };

    /**
     * Builds a notice holding only the uuid as JSON extras and the sender's name. For example, the
     * uuid ab12 gives the extras {"uuid":"ab12"}.
     */
    private XmppMsg withdrawNotice(String uuid) {
        XmppMsg notice = new XmppMsg();
        notice.setExtras("{\"uuid\":\"" + uuid + "\"}");
        notice.setUserName(AppContext.getInstance().getHost().getName());
        return notice;
    }

    private class ChatAdapter extends ArrayListAdapter<XmppMsg> {

        ChatAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mContext.getLayoutInflater().inflate(R.layout.item_chat_message, parent, false);
            }
            XmppMsg msg = mList.get(position);
            boolean own = msg.getType() == ChatModel.SEND_TYPE;
            // Name fallback order for a row: the host's own name for sent rows, then the stored
            // user name, then the contact's name in a one-to-one chat, then the trimmed friend id.
            String name = own ? AppContext.getInstance().getHost().getName()
                    : (msg.getUserName() != null ? msg.getUserName()
                    : (groupId == null && friendName != null ? friendName : chatUtils.trimFriendId(msg.getFriendid())));
            String time = msg.getTranstime() == null ? "" : DateFormat.format("MM-dd HH:mm", msg.getTranstime()).toString();
            ((TextView) convertView.findViewById(R.id.chat_item_name)).setText(msg.getSys() != 0 ? time : name + "  " + time);
            String content = msg.getMessage();
            // Non-text rows show a label instead of their body. Files and folders share one label
            // that carries the name, or an empty string when the name is null.
            if (msg.getMessageType() == ChatModel.TYPE_PICTURE) {
                content = getString(R.string.chat_type_picture);
            } else if (msg.getMessageType() == ChatModel.TYPE_VOICE) {
                content = getString(R.string.chat_type_voice);
            } else if (msg.getMessageType() == ChatModel.TYPE_FILE || msg.getMessageType() == ChatModel.TYPE_FOLDER) {
                content = getString(R.string.chat_type_file, msg.getName() == null ? "" : msg.getName());
            }
            ((TextView) convertView.findViewById(R.id.chat_item_content)).setText(content);
            TextView status = (TextView) convertView.findViewById(R.id.chat_item_status);
            // Only own, non-system rows show a status: sendStatus -1 shows sending, 1 shows
            // failed, and any other value shows nothing.
            if (own && msg.getSys() == 0 && msg.getSendStatus() == -1) {
                status.setText(R.string.chat_sending);
            } else if (own && msg.getSys() == 0 && msg.getSendStatus() == 1) {
                status.setText(R.string.chat_send_fail);
            } else {
                status.setText("");
            }
            return convertView;
        }
    }
}
