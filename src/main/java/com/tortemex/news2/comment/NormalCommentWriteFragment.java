/*
 * Runs a bottom-sheet dialog for writing a comment or a reply on one document, with a text box,
 * swappable emoji, GIF and speech panels, one attached image taken from the camera or the album,
 * and inline hyperlinks. Arguments read in onCreate feed bindViews. bindViews wires the views and
 * restores a draft kept in preferences under the document ID. Three checkboxes share the
 * ignoreCheckChange flag: a checked box means keyboard mode, and unchecking one swaps its panel
 * into the child container. Submitting checks login, prepares and compresses any image off the
 * main thread, then publishes through CommentsManager or ImageCompressor. finishPublish builds a
 * local comment item for the listener, clears the input and dismisses, and onDismiss saves the
 * draft.
 */
package com.tortemex.news2.comment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.HyperlinkPositionInfo;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.event.EventTempBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.ExtraBean;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.TextInputCallback;
import unnamed.EmojiSpanBuilder;
import unnamed.CommentMediaUtil;
import unnamed.EventBus;
import unnamed.FileChecker;
import unnamed.ScreenUtil;
import unnamed.EmptyUtils;
import unnamed.JsonUtil;
import unnamed.UploadFileListBuilder;
import unnamed.DebouncedClickListener;
import unnamed.ChannelCacheManager;
import unnamed.LinkRouter;
import unnamed.FileUriHelper;
import unnamed.PreferenceUtil;
import unnamed.KeyboardUtil;
import unnamed.UserSession;
import unnamed.CommentStatHelper;
import unnamed.NetworkTipHelper;
import unnamed.AsyncTaskRunner;
import unnamed.ImageLoader;
import unnamed.ImageLoadOption;
import unnamed.PermissionHelper;
import unnamed.CacheDirProvider;
import unnamed.ImageCompressor;
import unnamed.UploadParams;
import unnamed.CommentDocumentRouter;
import unnamed.ImageCompressBuilder;
import unnamed.CompressCallback;
import unnamed.CommentViewListener;
import unnamed.LogUtil;
import unnamed.AppInitUtil;
import unnamed.ToastUtil;


/**
 * Implements View.OnClickListener for the camera, album, delete and preview buttons.
 * TextInputCallback and CommentViewListener are passed on to the emoji and GIF panels and to
 * CommentsManager.
 */
@NBSInstrumented
public class NormalCommentWriteFragment extends DialogFragment implements View.OnClickListener, TextInputCallback, CommentViewListener {
    private final static String TAG = "NormalCommentWriteFragment";
    /**
     * Created lazily by showSpeechPanel and kept for reuse. Whether it is attached decides
     * keyboard visibility in onResume, restoreInputFocus and the edit box's touch listener.
     */
    private CommentSpeechFragment speechFragment;
    private CommentEmojiFragment emojiFragment;
    private CommentGifFragment gifFragment;
    /**
     * Set by publishComment only on the image path. finishPublish reads it through buildImageBeans
     * to fill the picture list of the local comment item.
     */
    private String[] selectedImagePaths;
    /**
     * Kept hidden, but its checked state still takes part in the three-box keyboard/panel rule.
     */
    private CheckBox speechCheckBox;
    private FragmentManager childFragmentManager;
    private FrameLayout fragmentContainer;
    private CheckBox imageKeyboardCheck;
    private EditText contentEdit;
    private CheckBox gifKeyboardCheck;
    private View textLayout;
    private View hyperlinksLayout;
    private ImageView cameraButton;
    private ImageView albumButton;
    private ProgressDialog progressDialog;
    private View selectedImageLayout;
    private GalleryListRecyclingImageView selectedImageView;
    private ImageView deleteImageButton;
    private TextView submitView;
    private View cancelView;
    private View insertView;
    private EditText hyperlinkTitleEdit;
    private EditText hyperlinkUrlEdit;
    private CommentParamBean paramBean;
    /**
     * Path of the image or GIF file now shown in the preview, or "" when none. It is stored in the
     * draft and re-added to the upload list by submitComment when that list is empty.
     */
    private String selectedImagePath;
    /**
     * When true, submit skips image upload, and the GIF travels as gifText appended to the comment
     * content.
     */
    private boolean isGifSelected;
    private CommentsManager commentsManager;
    /**
     * URL text of the selected GIF, appended to the typed content both in the request parameters
     * and in the local comment item. "" when no GIF is selected.
     */
    private String gifText;
    private CommentWriteListener listener;
    private String pageRef;
    private String inputHint;
    /**
     * Absolute path of the file the camera app is asked to write into. captureImage sets it right
     * after launching the capture intent.
     */
    private String capturedImagePath;
    /**
     * Posts the delayed message that attaches the speech panel. onDestroy clears its queue.
     */
    private SpeechFragmentHandler handler;
    private PermissionHelper permissionHelper;
    /**
     * These three request codes go to PermissionHelper and are matched again in
     * onRequestPermissionsResult to retry the matching action.
     */
    private final int storagePermissionCode = 2000;
    private final int cameraPermissionCode = 2001;
    private final int audioPermissionCode = 2002;
    /**
     * Text before and after the selection at the moment speech started. onSpeechResult puts the
     * recognized words between these two halves.
     */
    private String textBeforeSelection;
    private String textAfterSelection;
    /**
     * One-shot flag. It is set just before a checkbox is changed from code, so that box's listener
     * consumes it and returns without switching panels.
     */
    private boolean ignoreCheckChange;
    /**
     * Holds at most one path: every add in this class is preceded by clear() or by an isEmpty()
     * check.
     */
    private List<String> selectedImagePathList = new LinkedList<>();
    /**
     * Each successful insertHyperlink appends the link's URL, type and character range here.
     */
    private List<HyperlinkPositionInfo> hyperlinkList = new LinkedList<>();
    /**
     * From the "to_emoji" argument. When true, bindViews opens the emoji panel instead of the
     * keyboard.
     */
    private boolean openEmojiFirst = false;
    /**
     * Measured once, on the first emoji or GIF panel opening, then reused.
     */
    private int keyboardHeight = 0;
    /**
     * Content URI handed to the camera app. The API 29+ result path uses it to locate the captured
     * picture.
     */
    private Uri cameraImageUri;

    /**
     * Opening the dialog window can throw BadTokenException when the host window is gone. It is
     * caught so the fragment does not crash; the instrumentation start and end calls run around
     * it.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.comment.NormalCommentWriteFragment");
        try {
            super.onStart();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.tortemex.news2.comment.NormalCommentWriteFragment");
    }

    /**
     * Reads every argument here, before onCreateView. bindViews depends on paramBean and inputHint
     * being set, and restoreDraft calls paramBean.getDocumentID(), so the arguments are expected
     * to carry "comment_param_bean".
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommentListFragment);
        if (getArguments() != null) {
            paramBean = (CommentParamBean) getArguments().getSerializable("comment_param_bean");
            openEmojiFirst = getArguments().getBoolean("to_emoji");
            // The emoji-first entry point is recorded as its own statistic at creation time, not
            // when the panel actually opens.
            if (openEmojiFirst) {
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.codetail_emo).builder().runStatistics();
            }
            // Only the ref of the page statistic bean is kept. openLoginDialog passes it on as the
            // login page's ref.
            PageStatisticBean pageStatisticBean = (PageStatisticBean) getArguments().getSerializable("action.com.ifeng.new2.page.statistic.bean");
            if(pageStatisticBean != null){
                pageRef = pageStatisticBean.getRef();
            }
            inputHint = getArguments().getString("input_hint");
        }
        commentsManager = new CommentsManager();
        // The handler holds the fragment only weakly, so a pending delayed message does not keep a
        // destroyed fragment reachable.
        handler = new SpeechFragmentHandler(this);
        NBSFragmentSession.fragmentOnCreateEnd(NormalCommentWriteFragment.this.getClass().getName());
    }

    /**
     * With a null container, as is usual for a dialog's content, inflate returns the layout root
     * itself. bindViews then looks up every child from that root.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(NormalCommentWriteFragment.this.getClass().getName(),"com.tortemex.news2.comment.NormalCommentWriteFragment", container);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_write_normal, container, true);
        bindViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(NormalCommentWriteFragment.this.getClass().getName(),"com.tortemex.news2.comment.NormalCommentWriteFragment");
        return view;
    }

    /**
     * Any exception from the base show, for example one thrown when the host state is already
     * saved, is printed and swallowed, so the dialog just does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(NormalCommentWriteFragment.this.getClass().getName(), "com.tortemex.news2.comment.NormalCommentWriteFragment");
        super.onResume();
        // The dialog sits at the bottom. Its width comes from ScreenUtil.getScreenWidth and its height wraps
        // the content.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.CommentDialogAnimation;  // 添加动画
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setLayout(ScreenUtil.getScreenWidth((Context) getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);

        // When resuming while the speech panel is attached, the soft keyboard stays hidden so it
        // does not cover the panel.
        if (speechFragment != null && speechFragment.isAdded()) {
            KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, false);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(NormalCommentWriteFragment.this.getClass().getName(), "com.tortemex.news2.comment.NormalCommentWriteFragment");
    }


    /**
     * Looks up every view and installs all listeners. The order matters: the preview views and
     * submitView must be bound before restoreDraft, because restoreDraft calls
     * updateSelectedImage, which styles them. The checkbox listeners are attached only after the
     * initial setChecked calls, so those first state changes do not trigger panel switching.
     */
    private void bindViews(View view) {
        textLayout = view.findViewById(R.id.layout_write_text_comment);
        hyperlinksLayout = view.findViewById(R.id.layout_write_hyperlinks_comment);
        hyperlinkTitleEdit = (EditText) view.findViewById(R.id.edit_write_hyperlink_title);
        hyperlinkUrlEdit = (EditText) view.findViewById(R.id.edit_write_hyperlink_url);
        cancelView = view.findViewById(R.id.text_cancel);
        insertView = view.findViewById(R.id.text_insert);
        fragmentContainer = (FrameLayout) view.findViewById(R.id.comment_fragment_container);
        speechCheckBox = (CheckBox) view.findViewById(R.id.image_speech);
        // Cancel leaves the hyperlink form and returns to the text layout with the keyboard.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                showTextInput();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        insertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                insertHyperlink();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        imageKeyboardCheck = (CheckBox) view.findViewById(R.id.image_write_with_keyboard);
        gifKeyboardCheck = (CheckBox) view.findViewById(R.id.gif_write_with_keyboard);
        // The GIF box stays hidden unless CommentMediaUtil.getGifs() returns a non-empty list.
        if (CommentMediaUtil.getGifs().size() > 0) {
            gifKeyboardCheck.setVisibility(View.VISIBLE);
        }
        contentEdit = (EditText) view.findViewById(R.id.small_video_edit);
        // Hint priority: "reply to" plus the username, then input_hint, then AppConfig.commentHint, then
        // the default string.
        if (paramBean != null && paramBean.getNewReplyComment() != null && !TextUtils.isEmpty(paramBean.getNewReplyComment().getUname())) {
            contentEdit.setHint("回复 " + paramBean.getNewReplyComment().getUname());
        } else if (!TextUtils.isEmpty(inputHint)) {
            contentEdit.setHint(inputHint.trim());
        } else if (TextUtils.isEmpty(AppConfig.commentHint)) {
            contentEdit.setHint(R.string.normal_write_comment);
        } else {
            contentEdit.setHint(AppConfig.commentHint);
        }

        cameraButton = (ImageView) view.findViewById(R.id.image_write_with_camera);
        albumButton = (ImageView) view.findViewById(R.id.image_write_with_album);
        selectedImageLayout = view.findViewById(R.id.layout_selected_image);
        selectedImageView = (GalleryListRecyclingImageView) view.findViewById(R.id.image_selected);
        deleteImageButton = (ImageView) view.findViewById(R.id.image_delete);

        submitView = (TextView) view.findViewById(R.id.submit);
        // Debounced so a double tap does not publish twice. A user who is not logged in gets the
        // login screen instead, and nothing is sent.
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (UserSession.getInstance().isLoggedIn()) {
                    submitComment();
                } else {
                    openLoginDialog(false, "", "");
                }
            }
        });

        // restoreDraft also restores or clears the preview image, and through updateSelectedImage
        // it may set gifText before the check below.
        String cacheText_ = restoreDraft();

        // The draft passes through the emoji span builder, but only its plain string is put back
        // into the edit box, so emoji images are not applied to restored text.
        Spannable cacheText = buildEmojiSpannable(cacheText_);
        String cacheText2 = cacheText.toString();

        // Submit looks enabled when restored text exists or when a restored GIF set gifText.
        if (!TextUtils.isEmpty(cacheText2) || !TextUtils.isEmpty(gifText)) {
            contentEdit.setText(cacheText2);
            submitView.setBackgroundResource(R.drawable.comment_dialog_edittext_focus_background);
            submitView.setTextColor(getContext().getResources().getColor(R.color.day_FFFFFF_night_85FFFFFF));
        }
        contentEdit.requestFocus();
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        // Keeps the submit button style in step with the text. Empty text dims it, and any text
        // highlights it. The context is checked because the watcher can fire after the fragment is
        // detached.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Context context = getContext();
                if (!TextUtils.isEmpty(contentEdit.getText())) {
                    submitView.setBackgroundResource(R.drawable.comment_dialog_edittext_focus_background);
                    if (context != null) {
                        submitView.setTextColor(context.getResources().getColor(R.color.day_FFFFFF_night_85FFFFFF));
                    }
                } else {
                    if (context != null) {
                        submitView.setTextColor(context.getResources().getColor(R.color.day_9E9E9E_night_626266));
                    }
                    submitView.setBackgroundResource(R.drawable.comment_dialog_edittext_background);
                }
            }
        });
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                showTextInput();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Touching the text while the speech panel is attached goes back to keyboard mode.
        // Returning false lets the edit box still place the cursor as usual.
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (speechFragment != null && speechFragment.isAdded()) {
                    showTextInput();
                }
                return false;
            }
        });

        // Every delete key-down is handled by onCancel2 and consumed. This is what lets a whole
        // emoji placeholder such as "[smile]" vanish in one press instead of one character at a
        // time.
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onCancel2();
                    return true;
                }
                return false;
            }
        });

        childFragmentManager = getChildFragmentManager();
        // The emoji box is unchecked before showEmojiPanel so that method skips its re-entry
        // branch and opens the panel directly. In the other branch all three boxes start checked,
        // which is the keyboard state.
        if (openEmojiFirst) {
            imageKeyboardCheck.setChecked(false);
            showEmojiPanel();
        } else {
            imageKeyboardCheck.setChecked(true);
            gifKeyboardCheck.setChecked(true);
            speechCheckBox.setChecked(true);
            showTextInput();
        }
        // Shared rule for the three boxes: unchecking one opens its panel, then any other
        // unchecked box is rechecked with ignoreCheckChange set so its listener returns early.
        // Example: with the GIF panel open, unchecking the emoji box opens emoji, then rechecks
        // the GIF box, and the GIF listener clears the flag and returns without calling
        // showTextInput.
        imageKeyboardCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ignoreCheckChange) {
                    ignoreCheckChange = false;
                    return;
                }
                if (isChecked) {
                    showTextInput();
                } else {
                    showEmojiPanel();
                    new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.codetail_sendemo).builder().runStatistics();
                }
                if (!speechCheckBox.isChecked()) {
                    ignoreCheckChange = true;
                    speechCheckBox.setChecked(true);
                }
                if (!gifKeyboardCheck.isChecked()) {
                    ignoreCheckChange = true;
                    gifKeyboardCheck.setChecked(true);
                }
            }
        });
        // Same protocol as the emoji box, with the GIF panel and statistic.
        gifKeyboardCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ignoreCheckChange) {
                    ignoreCheckChange = false;
                    return;
                }
                if (isChecked) {
                    showTextInput();
                } else {
                    showGifPanel();
                    new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.codetail_gif).builder().runStatistics();
                }
                if (!speechCheckBox.isChecked()) {
                    ignoreCheckChange = true;
                    speechCheckBox.setChecked(true);
                }
                if (!imageKeyboardCheck.isChecked()) {
                    ignoreCheckChange = true;
                    imageKeyboardCheck.setChecked(true);
                }
            }
        });
        // Hidden from the user, yet the listener stays wired because showTextInput and
        // toggleSpeechPanel change this box from code.
        speechCheckBox.setVisibility(View.GONE);
        speechCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (ignoreCheckChange) {
                ignoreCheckChange = false;
                return;
            }
            if (isChecked) {
                showTextInput();
            } else {
                // Goes through the audio permission check. Without permission the box is rechecked
                // and keyboard mode returns.
                toggleSpeechPanel();
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.codetail_voice).builder().runStatistics();
            }
            if (!imageKeyboardCheck.isChecked()) {
                ignoreCheckChange = true;
                imageKeyboardCheck.setChecked(true);
            }
            if (!gifKeyboardCheck.isChecked()) {
                ignoreCheckChange = true;
                gifKeyboardCheck.setChecked(true);
            }
        });
        // All four buttons share this fragment's onClick switch.
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        deleteImageButton.setOnClickListener(this);
        selectedImageView.setOnClickListener(this);
    }

    /**
     * Hides the keyboard first so it does not stay over the login screen. The three extra
     * arguments only fill bundle entries; the one caller in this class passes false and two empty
     * strings.
     */
    private void openLoginDialog(boolean openForWyh, String country, String areaNum) {
        hideKeyboard();
        Extension loginExtension = new Extension();
        loginExtension.setType("login_dialog");
        loginExtension.getPageStatisticBean().setRef(pageRef);

        Bundle bundle = new Bundle();
        bundle.putBoolean("from_comment", true);
        bundle.putBoolean("from_comment_linkme", openForWyh);
        bundle.putString("from_comment_linkme_phone", country);
        bundle.putString("from_comment_linkme_operator", areaNum);
        LinkRouter.startByExtension(getActivity(), loginExtension, 1, null, 0, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, null);
    }

    /**
     * Inserts the title at the cursor as " &title ". Color and click spans cover index 1 to
     * length-1, the "&title" part without the surrounding spaces. Example: title "ab" builds " &ab
     * " of length 5 with spans over [1,4). An empty title or invalid URL does nothing, with no
     * message shown.
     */
    private void insertHyperlink() {
        final String title = TextUtils.isEmpty(hyperlinkTitleEdit.getText()) ? "" : hyperlinkTitleEdit.getText().toString();
        final String url = TextUtils.isEmpty(hyperlinkUrlEdit.getText()) ? "" : hyperlinkUrlEdit.getText().toString();

        if (isValidHyperlink(title, url)) {
            // Switching back to text mode comes first, so the selection below is read from the
            // visible edit box.
            showTextInput();
            int selectStart = contentEdit.getSelectionStart();
            Editable editable = contentEdit.getText();
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            spanBuilder.append(" &").append(title).append(" ");
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.day_3091F5_night_2A7FD3));
            spanBuilder.setSpan(span, 1, spanBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The recorded range starts at the cursor and is as long as the title.
            final HyperlinkPositionInfo info = new HyperlinkPositionInfo(url, "web", selectStart, selectStart + title.length());
            // Tapping the inserted link opens its URL as a "web" extension.
            spanBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget,this);
                    Extension extension = new Extension();
                    extension.setUrl(info.getLinkUrl());
                    extension.setType(info.getType());
                    LinkRouter.startByExtension(getContext(), extension, 0, null, null);
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, 1, spanBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (editable != null) {
                editable.insert(selectStart, spanBuilder);
            } else {
                contentEdit.append(spanBuilder);
            }

            hyperlinkList.add(info);
        }
    }

    private boolean isValidHyperlink(String title, String url) {
        return !TextUtils.isEmpty(title) && URLUtil.isValidUrl(url);
    }

    /**
     * The progress dialog opens first, and every early exit below dismisses it again. A GIF, or
     * the absence of any image, publishes at once. A still image is prepared on a worker, and the
     * result callback then compresses it before publishing.
     */
    private void submitComment() {
        showPublishingDialog("正在发布，请稍候");

        // An image restored from the draft sets selectedImagePath and shows the preview, but it
        // never enters the list. It is added here only if the preview is visible, the list is
        // empty and the file still exists.
        if (!TextUtils.isEmpty(selectedImagePath) && selectedImageLayout.getVisibility() == View.VISIBLE && selectedImagePathList.isEmpty()
                && new File(selectedImagePath).exists()) {
            selectedImagePathList.add(selectedImagePath);
        }


        final boolean hasSelectedImage = !selectedImagePathList.isEmpty();
        // A selected GIF is never uploaded as a file. Its URL reaches the server inside the
        // content text.
        if (isGifSelected || !hasSelectedImage) {
            publishComment((String[]) null);
        } else {
            AsyncTaskRunner.INSTANCE.<List<String>>execute(listener -> {
                listener.onResult(UploadFileListBuilder.prepare(getValidImagePaths()));
            }, list -> {
                // A null or empty prepared list ends the attempt with an upload-failure tip.
                if (EmptyUtils.isEmpty(list)) {
                    NetworkTipHelper.from(getContext()).showTip(R.drawable.toast_slice_wrong, R.string.toast_comment_upload_image_fail_title, R.string.toast_comment_upload_image_fail_content);
                    dismissProgressDialog();
                } else {
                    compressImages(list);
                }
            });
        }
    }

    /**
     * Drops null and empty entries so only real paths reach the upload preparation.
     */
    @NonNull
    private List<String> getValidImagePaths() {
        List<String> imagePaths = new ArrayList<>();
        for (String imagePath : selectedImagePathList) {
            if (!TextUtils.isEmpty(imagePath)) {
                imagePaths.add(imagePath);
            }
        }
        return imagePaths;
    }

    /**
     * An empty list returns at once. Compression reports back through the callback: an error shows
     * the upload-failure tip and closes the progress dialog, while success turns the output files
     * into absolute paths for publishComment.
     */
    private void compressImages(@NonNull List<String> imgList) {
        if (EmptyUtils.isEmpty(imgList)) return;

        ImageCompressBuilder.with(getContext())
                .load(imgList)
                .setCallback(new CompressCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFileDone(File file) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        NetworkTipHelper.from(getContext()).showTip(R.drawable.toast_slice_wrong, R.string.toast_comment_upload_image_fail_title, R.string.toast_comment_upload_image_fail_content);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(List<File> files) {
                        // A null or empty result returns here without publishing.
                        if (files == null || files.isEmpty()) {
                            return;
                        }

                        String[] filePaths = new String[files.size()];
                        for (int i = 0; i < files.size(); i++) {
                            filePaths[i] = files.get(i).getAbsolutePath();
                        }
                        publishComment(filePaths);
                    }
                }).launch();
    }

    /**
     * Hands the compressed paths and the same parameter map used by text-only comments to
     * ImageCompressor. finishPublish then runs as soon as compressAndPublish returns, so the local
     * comment item is built from the local file paths.
     */
    private void uploadImageFiles(String[] selectedImagePaths) {
        UploadParams uploadParams = new UploadParams(buildCommentParams());
        ImageCompressor.getInstance().compressAndPublish(selectedImagePaths, uploadParams);
        finishPublish();
    }

    /**
     * A comment with images needs either a bound phone or real-name verification; otherwise the
     * document's login route opens. Text is required unless a GIF is selected. It then records a
     * statistic and sends the comment either through the image upload or through CommentsManager.
     */
    private void publishComment(@Nullable String[] selectedImagePaths) {
        if ((selectedImagePaths != null && selectedImagePaths.length > 0) && !UserSession.getInstance().hasBoundPhone() && !UserSession.getInstance().isRealNameVerified()) {
            CommentDocumentRouter.openLogin(getActivity(), paramBean != null ? paramBean.getDocumentID() : "");
            dismissProgressDialog();
            return;
        }
        if (!isGifSelected && (contentEdit.getText() == null || TextUtils.isEmpty(contentEdit.getText().toString()))) {
            dismissProgressDialog();
            NetworkTipHelper.from(getContext()).showCommentEmpty();
            return;
        }
        // sw is the URL-encoded JSON of three "0"/"1" flags. Example: text "hi [smile]" with no
        // image and no GIF gives pic "0", emo "1", gif "0". Any exception while building it leaves
        // sw as "".
        String sw = "";
        try {
            String pic = (selectedImagePaths != null && selectedImagePaths.length > 0) ? "1" : "0";
            // emo is "1" as soon as the text holds any bracketed token, since the pattern matches
            // "[" followed by the shortest run of characters up to "]".
            String emo = (TextUtils.isEmpty(contentEdit.getText()) || !Pattern.compile("\\[(.*?)]").matcher(contentEdit.getText()).find()) ? "0" : "1";
            String gif = TextUtils.isEmpty(gifText) ? "0" : "1";
            JSONObject obj = new JSONObject();
            obj.put("pic", pic);
            obj.put("emo", emo);
            obj.put("gif", gif);
            sw = URLEncoder.encode(NBSJSONObjectInstrumentation.toString(obj), "UTF-8");
        } catch (Exception e) {
        }
        ActionStatistic.newActionStatistic().addId(paramBean.getStaID()).addType(getStatisticAction()).addCh(paramBean.getChannelId()).addSrc(paramBean
                .getWemediaId()).addRecomToken(paramBean.getRecomToken()).addSimId(paramBean.getSimId()).addTag(paramBean.getWriteCommentTag()).addSw(sw).start();
        if (selectedImagePaths != null && selectedImagePaths.length > 0) {
            this.selectedImagePaths = selectedImagePaths;
            uploadImageFiles(this.selectedImagePaths);
        } else {
            // The text-only route passes this fragment, as its CommentViewListener, together with
            // the parameter map.
            commentsManager.a(buildCommentParams(), this);
        }
    }

    /**
     * Replies are recorded as reply and new comments as follow, based only on whether the param
     * bean carries a comment being replied to.
     */
    private StatisticUtil.StatisticRecordAction getStatisticAction() {
        StatisticUtil.StatisticRecordAction actionType = StatisticUtil.StatisticRecordAction.follow;
        if (paramBean.getNewReplyComment() != null) {
            actionType = StatisticUtil.StatisticRecordAction.reply;
        }
        return actionType;
    }


    /**
     * Builds the request map from paramBean, the device location and the session. Replies add the
     * root id and the quoted comment id. isTrends falls back to "0" when empty. Both the image
     * path and the text path use this map.
     */
    private Map<String, Object> buildCommentParams() {
        Map<String, Object> params = new HashMap<>();
        if (paramBean.getNewReplyComment() != null) {
            String comment_id = paramBean.getNewReplyComment().getComment_id();
            params.put("comment_root_id", paramBean.getNewReplyComment().getMain_id());
            params.put("quoteId", comment_id);
        }
        params.put("lon", AppInitUtil.getLongitude());
        params.put("lat", AppInitUtil.getLatitude());
        params.put("location", AppInitUtil.getLocationName());
        params.put("device_type", AppInitUtil.getDeviceType());
        params.put("isTrends", TextUtils.isEmpty(paramBean.getmIsThrends()) ? "0" : paramBean.getmIsThrends());
        params.put("userimg", UserSession.getInstance().getValue("thumbnails"));
        params.put("sub_id", paramBean.getWemediaId());
        params.put("sub_name", paramBean.getWemediaName());
        params.put("sub_type", paramBean.getWemediaType());
        // Only the plain string is sent, so emoji spans and hyperlink spans go out as their
        // visible text.
        String content = contentEdit.getText().toString();
        params.put("content", TextUtils.isEmpty(gifText) ? content : content + gifText);
        params.put("titleStr", paramBean.getTitleStr());
        params.put("docId", paramBean.getDocumentID());
        params.put("docUrl", paramBean.getCommentUrl());
        params.put("linkUrl", paramBean.getLinkUrl());
        params.put("ext3", paramBean.getExt3());
        String skey = commentsManager.a(paramBean.getTitleStr(), paramBean.getCommentUrl());
        params.put("skey", skey);
        params.put("comment_verify", paramBean.getCommentVerify());
        params.put("type", paramBean.getArticleType());
        params.put("doc_thumbnail", paramBean.getDocThumbnail());

        params.put("hold_position", paramBean.getmHoldPosition());
        params.put("hold_content", paramBean.getmHoldContent());
        return params;
    }

    /**
     * Returns early once detached. Otherwise it shows the sent tip and builds the local item from
     * the current text plus gifText and from the uploaded image paths. It reports 26 when pictures
     * exist and 8 otherwise, then posts the "comment" event and notifies the listener.
     */
    @Override
    public void finishPublish() {
        if (getContext() == null) return;
        KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, false);
        NetworkTipHelper.from(getContext()).showCommentSent();
        List<CommentImgBean> imgList = buildImageBeans();
        String content = contentEdit.getText().toString();
        content = TextUtils.isEmpty(gifText) ? content : content + gifText;
        CommentNewItemBean publishItem = buildCommentItem(paramBean.getNewReplyComment(), content, imgList);
        if (imgList != null && imgList.size() > 0) {
            CommentStatHelper.report(getActivity(), 26, "");
        } else {
            CommentStatHelper.report(getActivity(), 8, "");
        }
        EventBus.post(new EventTempBean(null, "comment"));
        if (listener != null) {
            listener.onPublished(publishItem);
        }
        // The text and image are cleared before dismissing because dismissal runs onDismiss, which
        // saves the draft. Clearing first stores an empty draft, so a published comment does not
        // come back next time.
        contentEdit.setText("");
        updateSelectedImage("");
        dismissProgressDialog();
        dismissAllowingStateLoss();
    }

    /**
     * Decodes bounds only, which fills outWidth and outHeight without allocating pixels; a file
     * that cannot be decoded leaves both at -1. Returns null, not an empty list, when no image
     * paths were published.
     */
    private List<CommentImgBean> buildImageBeans() {
        List<CommentImgBean> imgList = null;
        if (selectedImagePaths != null && selectedImagePaths.length > 0) {
            imgList = new ArrayList<CommentImgBean>();
            for (int i = 0; i < selectedImagePaths.length; i++) {
                String p = selectedImagePaths[i];
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                NBSBitmapFactoryInstrumentation.decodeFile(p, options);
                int width = options.outWidth;
                int height = options.outHeight;
                CommentImgBean imgBean = new CommentImgBean();
                imgBean.setUrl(p);
                imgBean.setWidth(width);
                imgBean.setHeight(height);
                imgList.add(imgBean);
            }
        }
        return imgList;
    }

    /**
     * Any configuration change, rotation included, closes the dialog. onDismiss still runs, so
     * typed text survives as a draft.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissAllowingStateLoss();
    }

    /**
     * Saves the draft on every dismissal, whatever caused it, before telling the listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        saveDraft();
        if (listener != null) {
            listener.onDismissed();
        }
        super.onDismiss(dialog);
    }

    /**
     * Drops a pending speech-panel message so it cannot commit a child transaction after
     * destruction.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Closes the progress dialog but leaves the writing dialog open, so the text is kept for
     * another try. Code 115 shows the comments-closed state, and 117 opens the document's login
     * route. Other codes show a generic failure tip, and the listener hears about every failure.
     */
    @Override
    public void onPublishFailed(int errorCode, String errorMessage) {
        dismissProgressDialog();
        if (errorCode == 115) {
            IfengBottomToolbar.showCommentClosed(getActivity(), TextUtils.isEmpty(paramBean.getDocumentID()) ? "" : paramBean.getDocumentID());
        } else if (errorCode == 117) {
            CommentDocumentRouter.openLogin(getActivity(), paramBean != null ? paramBean.getDocumentID() : "");
        } else {
            NetworkTipHelper.from(getContext()).showTip(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content);
        }
        if (listener != null) {
            listener.onPublishFailed(errorCode, errorMessage);
        }
    }

    /**
     * Any earlier progress dialog is closed first, so only one is ever referenced. It is
     * indeterminate and cancelable, and cancelling only closes it.
     */
    private void showPublishingDialog(String msg) {
        dismissProgressDialog();
        if (getActivity() == null) {
            return;
        }
        progressDialog = ProgressDialog.show(getActivity(), "", msg, true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The field is cleared even when the dialog was not showing, so a later call starts fresh.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Re-entrant through the checkbox. Called while the emoji box is checked, it only unchecks the
     * box; the box's listener then calls this method again, now unchecked, and that second call
     * does the work. The container wraps the panel, the keyboard is hidden, and one panel instance
     * is reused.
     */
    private void showEmojiPanel() {
        if (imageKeyboardCheck.isChecked()) {
            imageKeyboardCheck.setChecked(false);
            return;
        }
        // keyboardHeight is measured only once, while it is still 0, from ScreenUtil.getScreenHeight minus the
        // container's on-screen bottom. Later calls reuse the first value.
        if (keyboardHeight == 0) {
            Rect r = new Rect();
            fragmentContainer.getGlobalVisibleRect(r);
            keyboardHeight = ScreenUtil.getScreenHeight((Context) getActivity()) - r.bottom;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        // The window's soft-input mode is changed only when the container has layout params.
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setSoftInputMode(19);
        }
        fragmentContainer.setLayoutParams(layoutParams);
        KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, false);

        if (emojiFragment == null) {
            emojiFragment = new CommentEmojiFragment();
            emojiFragment.setTextInputCallback(this);
        }

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.comment_fragment_container, emojiFragment);
        transaction.commit();
    }

    /**
     * Same re-entry pattern and layout steps as showEmojiPanel, with the GIF panel in the shared
     * container.
     */
    private void showGifPanel() {
        if (gifKeyboardCheck.isChecked()) {
            gifKeyboardCheck.setChecked(false);
            return;
        }
        if (keyboardHeight == 0) {
            Rect r = new Rect();
            fragmentContainer.getGlobalVisibleRect(r);
            keyboardHeight = ScreenUtil.getScreenHeight((Context) getActivity()) - r.bottom;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setSoftInputMode(19);
        }
        fragmentContainer.setLayoutParams(layoutParams);
        KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, false);

        if (gifFragment == null) {
            gifFragment = new CommentGifFragment();
            gifFragment.setTextInputCallback(this);
        }

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.comment_fragment_container, gifFragment);
        transaction.commit();
    }

    /**
     * With audio permission the speech panel opens. Without it the box is rechecked, and its
     * listener returns to keyboard mode; a later grant arrives in onRequestPermissionsResult,
     * which calls showSpeechPanel.
     */
    private void toggleSpeechPanel() {
        if (checkAudioPermission()) {
            showSpeechPanel();
        } else {
            speechCheckBox.setChecked(true);
        }
    }

    /**
     * Same re-entry pattern as the other panels. The speech listener is set again on every
     * opening. The panel is attached 200 ms later through the handler's message 101 instead of in
     * this call.
     */
    private void showSpeechPanel() {
        if (speechCheckBox.isChecked()) {
            speechCheckBox.setChecked(false);
            return;
        }
        getDialog().getWindow().setSoftInputMode(19);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        fragmentContainer.setLayoutParams(layoutParams);
        KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, false);

        if (speechFragment == null) {
            speechFragment = new CommentSpeechFragment();
        }

        speechFragment.setSpeechListener(new CommentSpeechFragment.SpeechListener() {
            // Speech result. The recognized text goes between the halves saved in onSpeechStart() when speech
            // started, or between the halves of the current selection. Example: before "ab", after
            // "cd", msg "X" gives "abXcd" with the cursor at 3. With no text after, the cursor
            // goes to the end.
            @Override
            public void onSpeechResult(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                StringBuilder sbTemp = new StringBuilder();
                int cursorIndex = 0;
                // A live selection at result time replaces the halves saved at speech start.
                if (contentEdit.hasSelection()) {
                    int selectBegin = contentEdit.getSelectionStart();
                    int selectEnd = contentEdit.getSelectionEnd();
                    String textBuilder = contentEdit.getText().toString();
                    if (!TextUtils.isEmpty(textBuilder)) {
                        textBeforeSelection = textBuilder.substring(0, selectBegin);
                        textAfterSelection = textBuilder.substring(selectEnd);
                    }
                }
                if (!TextUtils.isEmpty(textBeforeSelection)) {
                    LogUtil.d(TAG, "sendContent: " + textBeforeSelection);
                    sbTemp.append(textBeforeSelection);
                }
                if (!TextUtils.isEmpty(msg)) {
                    LogUtil.d(TAG, "sendContent: " + msg);
                    sbTemp.append(msg);
                }
                if (!TextUtils.isEmpty(textAfterSelection)) {
                    LogUtil.d(TAG, "sendContent: " + textAfterSelection);
                    // cursorIndex stays 0 when no text follows the insertion, and the cursor then
                    // goes to the end of the new text.
                    cursorIndex = sbTemp.length();
                    sbTemp.append(textAfterSelection);
                }
                // The result passes through the emoji span builder, so bracketed placeholders in
                // the old text show as images again.
                contentEdit.setText(buildEmojiSpannable(sbTemp.toString()));
                contentEdit.setSelection(cursorIndex == 0 ? sbTemp.toString().length() : cursorIndex);
            }

            // Snapshots the text around the selection so the result can be placed there later.
            // With empty text both halves become "".
            @Override
            public void onSpeechStart() {
                LogUtil.d(TAG, "startSpeech");
                if (listener != null) {
                    listener.onSpeechStart();
                }
                if (contentEdit != null) {
                    String textBuilder = contentEdit.getText().toString();
                    if (!TextUtils.isEmpty(textBuilder)) {
                        int selectBegin = contentEdit.getSelectionStart();
                        int selectEnd = contentEdit.getSelectionEnd();
                        textBeforeSelection = textBuilder.substring(0, selectBegin);
                        textAfterSelection = textBuilder.substring(selectEnd);
                    } else {
                        textBeforeSelection = "";
                        textAfterSelection = "";
                    }
                }
            }

            @Override
            public void onSpeechStop() {
                LogUtil.d(TAG, "pause Speech");
                if (listener != null) {
                    listener.onSpeechPause();
                }
            }
        });

        // Message 101 is the only message the handler acts on; it replaces the container content
        // with the speech panel.
        handler.sendEmptyMessageDelayed(101, 200);
    }

    /**
     * Public setter; captureImage also uses it to remember where the camera was told to write.
     */
    public void setCapturedImagePath(String imagePath) {
        this.capturedImagePath = imagePath;
    }

    /**
     * Removes whichever panels are attached. It commits only when something was removed, and it
     * allows state loss so it does not throw after state is saved.
     */
    private void removeSubFragments() {
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        boolean commitTransaction = false;
        if (emojiFragment != null && emojiFragment.isAdded()) {
            transaction.remove(emojiFragment);
            commitTransaction = true;
        }
        if (gifFragment != null && gifFragment.isAdded()) {
            transaction.remove(gifFragment);
            commitTransaction = true;
        }
        if (speechFragment != null && speechFragment.isAdded()) {
            transaction.remove(speechFragment);
            commitTransaction = true;
        }
        if (commitTransaction) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Re-entrant like the panel methods. If any box is unchecked, checking it fires that box's
     * listener, which calls back in here, and this call returns. Only with all three checked does
     * it show the text layout, remove the panels and raise the keyboard.
     */
    private void showTextInput() {
        if (!imageKeyboardCheck.isChecked()) {
            this.imageKeyboardCheck.setChecked(true);
            return;
        }
        if (!gifKeyboardCheck.isChecked()) {
            this.gifKeyboardCheck.setChecked(true);
            return;
        }
        if (!speechCheckBox.isChecked()) {
            this.speechCheckBox.setChecked(true);
            return;
        }


        hyperlinksLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.VISIBLE);

        removeSubFragments();

        // The keyboard request is posted so it runs after the panel removal has taken effect; the
        // context check covers a detach in the meantime.
        fragmentContainer.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, true);
                }
            }
        });

        contentEdit.post(new Runnable() {
            @Override
            public void run() {
                contentEdit.requestFocus();
            }
        });
    }

    /**
     * Pre-API 29 camera result. An existing file is announced to the media scanner in any case.
     * Only RESULT_OK replaces the list with the captured path; otherwise the earlier selection, if
     * any, is shown again. A missing file shows a failure toast.
     */
    private void handleCaptureResult(int requestCode, int resultCode, Intent data) {
        if (!TextUtils.isEmpty(capturedImagePath)) {
            File newImageFile = new File(capturedImagePath);
            if (newImageFile.exists()) {
                Uri contentUri = Uri.fromFile(newImageFile);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                getContext().sendBroadcast(scanIntent);

                Uri imageContentUri = null;
                if (resultCode == Activity.RESULT_OK) {
                    imageContentUri = contentUri;
                }
                if (imageContentUri != null) {
                    selectedImagePathList.clear();
                    if (!TextUtils.isEmpty(capturedImagePath)) {
                        selectedImagePathList.add(capturedImagePath);
                    }
                }
                if (!selectedImagePathList.isEmpty()) {
                    this.updateSelectedImage(selectedImagePathList.get(0));
                }
                showTextInput();
            } else {
                ToastUtil.show(getActivity(), "操作失败");
            }
        }
    }

    /**
     * API 29 and up: finding the captured picture runs on a separate named thread, and the result
     * returns on the UI thread. The result code is not inspected on this path.
     */
    private void handleScopedCaptureResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() == null) {
            return;
        }
        new Thread(() -> {
             prepareCapturedImage();
        }, "dupCommentPic").start();
    }

    /**
     * Finds the captured picture from the camera URI and the planned path, then hands the file to
     * the UI thread. Returns if the activity is gone when the thread starts.
     */
    private void prepareCapturedImage() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final File commentImageFile = FileUriHelper.getTakenPicture(activity.getApplicationContext(), cameraImageUri, capturedImagePath);
        activity.runOnUiThread(() -> {
            onCapturedImageReady(commentImageFile);
        });
    }

    /**
     * A null or missing file shows a failure toast. Otherwise the planned capture path becomes the
     * only selected image and text mode returns.
     */
    private void onCapturedImageReady(File imageFile) {
        if (imageFile == null || !imageFile.exists()) {
            ToastUtil.show(getActivity(), "操作失败");
            return;
        }
        selectedImagePathList.clear();
        selectedImagePathList.add(capturedImagePath);
        this.updateSelectedImage(selectedImagePathList.get(0));
        showTextInput();
    }

    /**
     * Restores focus only when at least one box is checked. The delay is 1000 ms after the camera
     * and 400 ms after other results.
     */
    private void scheduleFocusRestore(boolean afterCamera) {
        if ((speechCheckBox != null && speechCheckBox.isChecked()) || (imageKeyboardCheck != null && imageKeyboardCheck.isChecked()) || (gifKeyboardCheck != null && gifKeyboardCheck.isChecked())) {
            if (getContext() != null && contentEdit != null) {
                contentEdit.postDelayed(() -> {
                    restoreInputFocus();
                }, afterCamera ? 1000 : 400);
            }
        }
    }

    /**
     * Skipped if the activity is gone or finishing. The keyboard is shown only when none of the
     * three panels is attached; otherwise it is hidden. The cursor then moves to the end of any
     * text.
     */
    private void restoreInputFocus() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!(speechFragment != null && speechFragment.isAdded())) {
            if (!(emojiFragment != null && emojiFragment.isAdded())) {
                if (gifFragment != null && gifFragment.isAdded()) {
                    KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, false);
                } else {
                    KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, true);
                }
            } else {
                KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, false);
            }
        } else {
            KeyboardUtil.setKeyboardVisible(getContext(), contentEdit, false);
        }

        String s = contentEdit.getText().toString();
        if (!TextUtils.isEmpty(s)) {
            contentEdit.setSelection(s.length());
        }
        contentEdit.setCursorVisible(true);
        contentEdit.requestFocus();
    }

    /**
     * A path that is empty, missing or of zero length clears the preview and sets
     * selectedImagePath to "". A valid one is loaded with corner radius 4. The GIF flag and
     * gifText are computed from the argument whether it was valid or not.
     */
    private void updateSelectedImage(String selectedImagePath) {
        File imageFile = new File(selectedImagePath);
        if (!TextUtils.isEmpty(selectedImagePath) && imageFile.exists() && imageFile.length() != 0) {
            this.selectedImagePath = selectedImagePath;
            selectedImageLayout.setVisibility(View.VISIBLE);
            ImageLoadOption.Builder builder = new ImageLoadOption.Builder(selectedImageLayout.getContext(), selectedImagePath).setPlaceholderRes(R.drawable.icon).setErrorRes(R.drawable.icon).setImageView(selectedImageView);
            ImageLoader.loadRounded(builder.create(), 4);
        } else {
            this.selectedImagePath = "";
            selectedImageLayout.setVisibility(View.GONE);
            selectedImageView.setImageDrawable(null);
        }
        this.isGifSelected = CommentMediaUtil.isGif(selectedImagePath);
        gifText = CommentMediaUtil.isGif(selectedImagePath) ? CommentMediaUtil.getGifUrl(selectedImagePath) : "";
        // The submit button dims only when there is no text and the path is not a GIF; a GIF alone
        // counts as content.
        if (TextUtils.isEmpty(contentEdit.getText()) && !CommentMediaUtil.isGif(selectedImagePath)) {
            if (getContext() != null) {
                submitView.setTextColor(getContext().getResources().getColor(R.color.day_9E9E9E_night_626266));
            }
            submitView.setBackgroundResource(R.drawable.comment_dialog_edittext_background);
        } else {
            submitView.setBackgroundResource(R.drawable.comment_dialog_edittext_focus_background);
            if (getContext() != null) {
                submitView.setTextColor(getContext().getResources().getColor(R.color.day_FFFFFF_night_85FFFFFF));
            }
        }
    }

    /**
     * Handles the album pick. The list is cleared before the checks, a GIF is refused with a
     * toast, and a file that FileChecker reports as too large is refused too. A usable path
     * becomes the only selection, and text mode returns.
     */
    private void handleGalleryResult(Intent fileIntent) {
        if (fileIntent != null) {
            Uri uri = fileIntent.getData();
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                return;
            }

            selectedImagePathList.clear();
            String imagePath = FileUriHelper.getImagePath(getContext(), uri);
            if (FileChecker.isImageTypeIn(imagePath, new String[]{"gif"})) {
                ToastUtil.show(getContext(), "暂不支持该图片格式");
                return;
            }
            if (FileChecker.isFileTooLarge(imagePath)) {
                ToastUtil.show(getContext(), "图片不能超过20MB");
                return;
            }

            if (!TextUtils.isEmpty(imagePath)) {
                selectedImagePathList.add(imagePath);
                updateSelectedImage(imagePath);
                showTextInput();
            }
        }

    }

    /**
     * 1001 is the album request from pickImageFromAlbum and 1002 the camera request from
     * captureImage. Codes 101 and 300 only restore focus. The camera case waits longer before
     * restoring focus.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
            case 300:
                scheduleFocusRestore(false);
                break;
            case 1001:
                handleGalleryResult(data);
                scheduleFocusRestore(false);
                break;
            case 1002:
                // API level 29 and above takes the threaded capture path.
                if (Build.VERSION.SDK_INT >= 29) {
                    handleScopedCaptureResult(requestCode, resultCode, data);
                } else {
                    handleCaptureResult(requestCode, resultCode, data);
                }
                scheduleFocusRestore(true);
                break;
        }
    }

    /**
     * Inserts the emoji text at the cursor, or appends it when the cursor is negative or at the
     * end, then places the cursor after it. Example: "ab" with the cursor at 1 and "[x]" gives
     * "a[x]b" with the cursor at 4.
     */
    @Override
    public void onInput(String name) {
        int index = contentEdit.getSelectionStart();
        Editable editable = contentEdit.getEditableText();
        Spannable content = buildEmojiSpannable(name);
        if (index < 0 || index >= editable.length()) {
            editable.append(content);
        } else {
            editable.insert(index, content);
        }
        String con = editable.toString();
        if (con.contains(content)) {
            int first = con.indexOf(content.toString());
            int end = con.lastIndexOf(content.toString());
            con.replace(content, "");
            LogUtil.d(TAG, con + "\tfirst:" + first + "\tend :" + end);
        }
        contentEdit.setSelection(index + content.length());
    }

    /**
     * Returns the unstyled builder when the activity is missing or finishing, so callers still get
     * the text without emoji images.
     */
    private Spannable buildEmojiSpannable(String name) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(name);
        if ((getActivity() == null || getActivity().isFinishing())) {
            return spanBuilder;
        }
        Spannable content = EmojiSpanBuilder.build(getActivity(), spanBuilder, getActivity().getResources().getDimensionPixelSize(R.dimen.comment_emoji_size), 1, getActivity()
                .getResources().getDimensionPixelSize(R.dimen.comment_content_size));
        return content;
    }

    /**
     * Deletes on the delete key. A selection of two or more characters is removed as a range.
     * Otherwise one character before the cursor is removed, or a whole emoji placeholder. Example:
     * "hi[ok]" with the cursor at 6 deletes from 2, leaving "hi"; "abc" with the cursor at 3
     * deletes only "c". Empty text or a cursor at 0 does nothing.
     */
    @Override
    public void onCancel2() {
        String s = contentEdit.getText().toString();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        int start = contentEdit.getSelectionStart();
        int end = contentEdit.getSelectionEnd();
        if (end <= 0 || end > s.length()) {
            return;
        }
        if (end - start > 1) {
            contentEdit.getText().delete(start, end);
            return;
        }
        String subStr = s.substring(0, end);
        // an emoji placeholder "[...]" before the cursor is removed as a whole
        int deleteStart;
        if (subStr.endsWith("]") && subStr.lastIndexOf("[") >= 0) {
            deleteStart = subStr.lastIndexOf("[");
        } else {
            deleteStart = end;
        }
        // No placeholder was found, so one step back removes a single character; at index 0 there
        // is nothing to delete.
        if (deleteStart == end) {
            if (--deleteStart < 0) {
                return;
            }
        }
        contentEdit.getText().delete(deleteStart, end);
        contentEdit.setSelection(deleteStart);
    }

    @Override
    public void onInputClosed() {

    }

    @Override
    public void onInputOpened() {

    }

    /**
     * Called with a GIF chosen from the GIF panel. When its local file exists and is not empty, it
     * becomes the only selection, plays animated through Glide and enables submit, with the URL
     * kept as gifText. Otherwise the GIF state is cleared.
     */
    @Override
    public void onSubmit(String url) {
        String gifPath = CommentMediaUtil.getGifFile(url);
        File file = new File(gifPath);
        if (!TextUtils.isEmpty(gifPath) && file.exists() && file.length() != 0) {
            selectedImagePath = gifPath;
            selectedImageLayout.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(selectedImageLayout.getContext()).asGif().load(gifPath).into(selectedImageView);
            isGifSelected = true;
            gifText = url;
            selectedImagePathList.clear();
            selectedImagePathList.add(selectedImagePath);
            if (getContext() != null) {
                submitView.setBackgroundResource(R.drawable.comment_dialog_edittext_focus_background);
                submitView.setTextColor(getContext().getResources().getColor(R.color.day_FFFFFF_night_85FFFFFF));
            }
        } else {
            selectedImagePath = "";
            selectedImageLayout.setVisibility(View.GONE);
            selectedImageView.setImageDrawable(null);
            isGifSelected = false;
            gifText = "";
        }
    }

    public void setListener(CommentWriteListener listener) {
        this.listener = listener;
    }

    /**
     * Only the camera, album and delete buttons record a statistic; tapping the preview does not.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        StatisticUtil.StatisticRecordAction action = null;
        switch (v.getId()) {
            case R.id.image_write_with_camera:
                action = StatisticUtil.StatisticRecordAction.codetail_camera;
                captureImage();
                break;
            case R.id.image_write_with_album:
                action = StatisticUtil.StatisticRecordAction.codetail_photo;
                pickImageFromAlbum();
                break;
            case R.id.image_delete:
                action = StatisticUtil.StatisticRecordAction.codetail_cross;
                selectedImagePathList.clear();
                // A GIF counts as content on its own, so removing it dims submit here;
                // updateSelectedImage below then restyles from the remaining text.
                if (isGifSelected) {
                    if (getContext() != null) {
                        submitView.setTextColor(getContext().getResources().getColor(R.color.day_9E9E9E_night_626266));
                    }
                    submitView.setBackgroundResource(R.drawable.comment_dialog_edittext_background);
                }
                updateSelectedImage("");
                break;
            case R.id.image_selected:
                openImagePreview();
                break;
        }
        if (action != null) {
            new ActionStatistic.Builder().addType(action).builder().runStatistics();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Copies the selection into an array and opens it in the lightbox, passing the GIF flag so a
     * GIF is shown as one. Nothing opens when the list is empty.
     */
    private void openImagePreview() {
        if (selectedImagePathList == null || selectedImagePathList.isEmpty()) {
            return;
        }
        String[] images = new String[selectedImagePathList.size()];
        int index = 0;
        for (String item : selectedImagePathList) {
            images[index++] = item;
        }
        Extension extension = new Extension();
        extension.setType("popuplightbox");
        Bundle args = new Bundle();
        args.putStringArray("imgUrls", images);
        args.putBoolean("type_gif", isGifSelected);
        args.putBoolean("need_show_guide", false);
        int[] animRes = {R.anim.in_from_translate, 0};
        LinkRouter.startByExtension(getActivity(), extension, 1, null, 0, args, -1, animRes);
    }

    /**
     * Builds the locally shown comment. A reply takes its main_id and comment_id from the comment
     * being replied to, and names that comment's author only when that comment itself quotes
     * another. Name, avatar and uid come from the session, and the name falls back to the default
     * nickname.
     */
    private CommentNewItemBean buildCommentItem(CommentNewItemBean replyComment, String commentContent, List<CommentImgBean> imgList) {
        CommentNewItemBean commentNewItem = new CommentNewItemBean();
        if (replyComment != null) {
            commentNewItem.setMain_id(replyComment.getComment_id());
            if (!TextUtils.isEmpty(replyComment.getQuote_id())) {
                commentNewItem.setReply_uid(replyComment.getUser_id());
                commentNewItem.setReply_uname(replyComment.getUname());
            }
            commentNewItem.setComment_id(replyComment.getComment_id());
        }

        IfengLocation location = ChannelCacheManager.getInstance().getLocation();
        String cityName = location == null ? "" : location.getCity();
        commentNewItem.setIp_from(cityName);

        String name = UserSession.getInstance(IfengNewsApp.getInstance()).getValue("nickname");
        if (TextUtils.isEmpty(name)) {
            name = getResources().getString(R.string.comment_default_nickname);
        }
        if(replyComment != null && !TextUtils.isEmpty(replyComment.getFhtId())){
            commentNewItem.setFhtId(replyComment.getFhtId());
        }

        commentNewItem.setUname(name);

        String faceurl = UserSession.getInstance(IfengNewsApp.getInstance()).getValue("thumbnails");
        if (!TextUtils.isEmpty(faceurl)) {
            commentNewItem.setFaceurl(faceurl);
        }

        String uid = UserSession.getInstance(IfengNewsApp.getInstance()).getValue("uid");
        if (!TextUtils.isEmpty(uid)) {
            commentNewItem.setUser_id(uid);
        }

        commentNewItem.setComment_contents(commentContent);

        commentNewItem.setPics(imgList);

        // Seconds since the epoch as a string; for example 12345678 ms becomes "12345".
        commentNewItem.setAdd_time(System.currentTimeMillis() / 1000 + "");
        commentNewItem.setNeedCoverClick(true);
        commentNewItem.setNeedBgBuling(true);

        ExtraBean ext2Bean = new ExtraBean();
        String hold_position = paramBean.getmHoldPosition();
        String hold_content = paramBean.getmHoldContent();
        // The hold fields go into ext2 only when both are non-empty; otherwise ext2 holds an empty
        // bean's JSON.
        if (!TextUtils.isEmpty(hold_position) && !TextUtils.isEmpty(hold_content)) {
            ext2Bean.setHold_position(hold_position);
            ext2Bean.setHold_content(hold_content);
        }

        String str = JsonUtil.toJson(ext2Bean);
        commentNewItem.setExt2(str);
        // Each built item also appends the current time to AppConfig.commentSendTimes.
        AppConfig.commentSendTimes.add(System.currentTimeMillis());

        commentNewItem.setLike(false);
        return commentNewItem;
    }

    /**
     * One draft slot is shared by all documents: text, document ID and image path are overwritten
     * under fixed keys on each dismissal.
     */
    private void saveDraft() {
        String noSendContent = contentEdit.getText().toString();
        PreferenceUtil.putString(IfengNewsApp.getInstance(), "comment_no_send", noSendContent);
        PreferenceUtil.putString(IfengNewsApp.getInstance(), "comment_id", paramBean.getDocumentID());
        PreferenceUtil.putString(IfengNewsApp.getInstance(), "comment_selected_img", selectedImagePath);
    }

    /**
     * Restores the draft only when it belongs to this document. Otherwise the slot is reset to
     * this document with empty text and no image. Example: a draft left on document A is dropped
     * when writing on document B.
     */
    private String restoreDraft() {
        String result = "";
        String preCommentId = PreferenceUtil.getString(getContext(), "comment_id", "");
        if (TextUtils.equals(preCommentId, paramBean.getDocumentID())) {
            updateSelectedImage(PreferenceUtil.getString(getContext(), "comment_selected_img", ""));
            result = PreferenceUtil.getString(getContext(), "comment_no_send", "");
        } else {
            PreferenceUtil.putString(getContext(), "comment_id", paramBean.getDocumentID());
            PreferenceUtil.putString(getContext(), "comment_no_send", "");
            PreferenceUtil.putString(getContext(), "comment_selected_img", "");
            updateSelectedImage("");
        }
        return result;
    }

    /**
     * Created on first use with the current activity and reused afterwards.
     */
    private PermissionHelper getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(getActivity());
        }
        return permissionHelper;
    }

    /**
     * Below API level 23 permissions are granted at install, so true is returned at once.
     * Otherwise the helper's answer decides; a later system result comes back with
     * storagePermissionCode.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return getPermissionHelper().a(storagePermissionCode, true, 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * The camera request also asks for both storage permissions, under cameraPermissionCode.
     */
    private boolean checkCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return getPermissionHelper().a(cameraPermissionCode, true, 2, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    private boolean checkAudioPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return getPermissionHelper().a(audioPermissionCode, true, 2, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * With storage permission the media picker opens with request code 1001; without it only the
     * guide-popup page statistic is recorded.
     */
    private void pickImageFromAlbum() {
        if (checkStoragePermission()) {
            LinkRouter.pickMedia(getActivity(), 1001, false);
        }else{
            reportGuidePopup();
        }
    }


    /**
     * Names the capture file after the current time in milliseconds inside the camera cache
     * directory. The content URI is kept for the API 29 path, and the file path is recorded after
     * launch. Nothing happens when no app can take the picture, and exceptions are printed and
     * swallowed.
     */
    private void captureImage() {
        if (checkCameraPermission()) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    File cacheDir = CacheDirProvider.getCameraDir(getContext());
                    File imageFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
                    Uri imageUri = FileUriHelper.getUriForFile(getContext().getApplicationContext(), imageFile);
                    cameraImageUri = imageUri;
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Launched from the host activity with code 1002, which onActivityResult
                    // handles.
                    getActivity().startActivityForResult(intent, 1002);
                    setCapturedImagePath(imageFile.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            reportGuidePopup();
        }
    }

    /**
     * Hides the keyboard through the edit box's window token.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    /**
     * When the helper reports the grant results as granted, the action that asked for them runs
     * again. For audio, showSpeechPanel is called directly.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getPermissionHelper().a(grantResults)) {
            switch (requestCode) {
                case cameraPermissionCode:
                    captureImage();
                    break;
                case storagePermissionCode:
                    pickImageFromAlbum();
                    break;
                case audioPermissionCode:
                    showSpeechPanel();
                    break;
            }
        }
    }

    /**
     * Callbacks for the host. The speech hooks have empty defaults, so implementers may ignore
     * them.
     */
    public interface CommentWriteListener {

        void onPublished(CommentNewItemBean publishItem);

        void onPublishFailed(int errorCode, String errorMessage);

        void onDismissed();

        default void onSpeechStart() {
        }

        default void onSpeechPause() {

        }
    }

    /**
     * Acts on message 101 only while the weakly held fragment is still alive, replacing the panel
     * container with the speech panel.
     */
    class SpeechFragmentHandler extends Handler {
        private WeakReference<NormalCommentWriteFragment> fragmentRef;

        SpeechFragmentHandler(NormalCommentWriteFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NormalCommentWriteFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {
                case 101:
                    FragmentTransaction transaction = childFragmentManager.beginTransaction();
                    transaction.replace(R.id.comment_fragment_container, speechFragment);
                    transaction.commit();
                    break;
            }
        }
    }

    /**
     * Records a guide-popup page view whose ref is the document's statistic ID, or "" without
     * params.
     */
    private void reportGuidePopup() {
        PageStatisticBean guideStatistic = new PageStatisticBean();
        guideStatistic.setId(StatisticUtil.SpecialPageId.guide_popup.toString());
        guideStatistic.setRef(paramBean == null ? "" : paramBean.getStaID());
        PageStatistic.newPageStatistic().addPageStatisticBean(guideStatistic).start();
    }

    /**
     * Reports whether the fragment was visible when pausing, before the base pause runs.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    /**
     * Forwards the visibility hint to the instrumentation before the base class handles it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
