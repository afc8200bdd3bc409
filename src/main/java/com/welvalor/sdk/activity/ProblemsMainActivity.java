package com.welvalor.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.R;
import com.welvalor.sdk.adapter.FeedbackListAdapter;
import com.welvalor.sdk.adapter.ProblemTypeAdapter;
import com.welvalor.sdk.b.BaseActivity;
import com.welvalor.sdk.c.FeedbackApi;
import com.welvalor.sdk.c.ResultCallback;
import com.welvalor.sdk.model.ApiResponse;
import com.welvalor.sdk.model.FeedbackItem;
import com.welvalor.sdk.model.ProblemType;
import com.welvalor.sdk.widget.EditFeedbackView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题反馈: the problem types and the submit form at the top, the user's feedback with replies
 * below, loaded a page at a time (FeedbackConfig's page size) as the list is scrolled to its end.
 */
public class ProblemsMainActivity extends BaseActivity {
    private static final long REQUEST_TYPES = 0x5001;
    private static final long REQUEST_LIST = 0x5002;
    private static final long REQUEST_SUBMIT = 0x5003;
    private static final int REQUEST_PICK_IMAGES = 0x5004;

    private final FeedbackConfig config = FeedbackConfig.getInstance();
    private final List<FeedbackItem> items = new ArrayList<>();
    private ProblemTypeAdapter typeAdapter;
    private FeedbackListAdapter listAdapter;
    private Spinner typeSpinner;
    private EditFeedbackView editView;
    private String from;
    private String memo;
    private boolean loading;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_problems_main_activity);
        from = getIntent().getStringExtra("extra_from");
        memo = getIntent().getStringExtra("extra_memo");

        if (config.isTransparentTheme()) {
            setTransparentStatusBar();
            setClipPaddingView(findViewById(R.id.feedback_title_bar));
        }
        ((TextView) findViewById(R.id.feedback_title_text_view)).setText(R.string.feedback_problems_title_text);
        findViewById(R.id.feedback_title_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View header = View.inflate(this, R.layout.feedback_problems_header, null);
        typeSpinner = header.findViewById(R.id.feedback_problem_type_spinner);
        typeAdapter = new ProblemTypeAdapter(this, new ArrayList<ProblemType>());
        typeSpinner.setAdapter(typeAdapter);
        editView = header.findViewById(R.id.feedback_edit_view);
        editView.setFromProblemsAction(true);
        editView.setSeeMoreViewVisibility(View.GONE);
        editView.setEditFeedbackCallback(new EditFeedbackView.EditFeedbackCallback() {
            @Override
            public void onImagePickerReady(ImagePicker imagePicker) {
                imagePicker.startPick(ProblemsMainActivity.this, REQUEST_PICK_IMAGES);
            }

            @Override
            public void onCommit(Bundle data) {
                submit(data);
            }
        });

        ListView listView = findViewById(R.id.feedback_problems_list_view);
        listView.addHeaderView(header, null, false);
        listAdapter = new FeedbackListAdapter(this, items);
        listAdapter.setShowHelp(true);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (hasMore && !items.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(items.size());
                }
            }
        });

        FeedbackApi.getProblemTypes(this, REQUEST_TYPES, new ResultCallback() {
            @Override
            public void onSuccess(long requestId, String msg) {
                typeAdapter.setTypes(ProblemType.parseList(msg));
            }
        });
        loadPage(0);
    }

    private void loadPage(final int startIndex) {
        if (loading) {
            return;
        }
        loading = true;
        FeedbackApi.getProblemList(this, startIndex, config.getPageSize(), REQUEST_LIST, new ResultCallback() {
            @Override
            public void onSuccess(long requestId, String msg) {
                loading = false;
                List<FeedbackItem> page = FeedbackItem.parseList(msg);
                if (page == null) {
                    hasMore = false;
                    return;
                }
                if (startIndex == 0) {
                    items.clear();
                }
                items.addAll(page);
                hasMore = page.size() >= config.getPageSize();
                editView.setSeeMoreViewVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(long requestId, Throwable error) {
                loading = false;
                hasMore = false;
            }
        });
    }

    private void submit(Bundle data) {
        if (!TextUtils.isEmpty(memo)) {
            data.putString("feedback_memo", memo);
        }
        if (!TextUtils.isEmpty(from)) {
            data.putString("feedback_from", from);
        }
        ProblemType type = typeAdapter.getTypeAt(typeSpinner.getSelectedItemPosition());
        FeedbackApi.submitFeedback(this, REQUEST_SUBMIT, type == null ? -1 : type.getId(), data, new ResultCallback() {
            @Override
            public void onSuccess(long requestId, String msg) {
                ApiResponse response = ApiResponse.parse(msg);
                if (response == null || !response.isSuccess()) {
                    onFailure(requestId, null);
                    return;
                }
                showToast(getString(R.string.feedback_commit_success_text));
                editView.reset();
                hasMore = true;
                loadPage(0);
            }

            @Override
            public void onFailure(long requestId, Throwable error) {
                showToast(getString(R.string.feedback_commit_failed_text));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGES && resultCode == RESULT_OK) {
            editView.setSelectedImages(new ArrayList<>(ImagePicker.getInstance().getSelectedImages()));
        }
    }
}
