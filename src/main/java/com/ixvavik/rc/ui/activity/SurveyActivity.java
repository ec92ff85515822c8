/*
 * Satisfaction survey screen with a five-star rating, a free-text box with a live character
 * counter, and a submit button that sends both to the server. initData and initListener use the
 * views bound in initView, so it must run before them. The rating field is the shared state:
 * updateStars writes it, and the submit handler reads it.
 */
package com.ixvavik.rc.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavik.rc.R;
import com.ixvavik.rc.base.BaseActivity;
import com.ixvavik.rc.network.ApiService;
import com.ixvavik.rc.network.interfaces.ApiCallback;
import com.ixvavik.rc.utils.LoadingUtil;
import com.ixvavik.rc.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SurveyActivity extends BaseActivity {

    /**
     * Index i holds the star worth i + 1 points.
     */
    private final ImageView[] stars = new ImageView[5];
    EditText etContent;
    private TextView countText;   // 底部 0/200
    private Button submitButton;

    /**
     * Starts at 5, so submitting without touching a star sends a full score.
     */
    int rating = 5;


    @Override
    public int getLayoutId() {
        return R.layout.activity_survey;
    }

    @Override
    public void initView() {
        // 设置标题栏
        setupTitleBar("满意度测评", true);

        stars[0] = findViewById(R.id.star1);
        stars[1] = findViewById(R.id.star2);
        stars[2] = findViewById(R.id.star3);
        stars[3] = findViewById(R.id.star4);
        stars[4] = findViewById(R.id.star5);

        etContent = findViewById(R.id.et_content);
        countText = findViewById(R.id.tv_count);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        updateStars(rating);
        countText.setText("0/200");
    }

    @Override
    public void initListener() {
        for (int i = 0; i < stars.length; i++) {
            // Copies the loop index into an effectively final local for the lambda. For example,
            // tapping the third star (index 2) calls updateStars(3).
            int index = i;
            stars[i].setOnClickListener(v -> updateStars(index + 1));
        }

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the text's current length over 200. For example, 37 characters displays
                // 37/200.
                countText.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submitButton.setOnClickListener(v -> {
            // 保存评分和反馈内容
            Map<String, Object> params = new HashMap<>();
            // score is whatever the stars last set, from 1 to 5. content is sent as typed, even
            // when it is empty.
            params.put("score", rating);
            params.put("content", etContent.getText().toString());
            // The callback receives this activity so it can show toasts on it and close it on
            // success.
            ApiService.getInstance().submitUserFeedback(this, params, new SurveySubmitCallback(this));


        });
    }

    private void updateStars(int count) {
        rating = count;
        for (int i = 0; i < stars.length; i++) {
            // With count 3, stars 0 to 2 get the selected image and stars 3 to 4 get the plain
            // one.
            if (i < count) {
                stars[i].setImageResource(R.mipmap.ic_star_s);
            } else {
                stars[i].setImageResource(R.mipmap.ic_star);
            }
        }
    }

    /**
     * Survey submit result. Both outcomes dismiss the loading indicator. The page closes only on
     * success, so the user can retry after a failure.
     */
    static final class SurveySubmitCallback implements ApiCallback {
        public final SurveyActivity activity;

        public SurveySubmitCallback(SurveyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject data) {
            LoadingUtil.dismissLoading();
            ToastUtil.showSuccessToast(activity, "提交成功，感谢您的反馈！");
            activity.finish();
        }

        @Override
        public void onFailed(int code, String message) {
            LoadingUtil.dismissLoading();
            ToastUtil.showErrorToast(activity, "提交失败: " + message);
        }
    }
}
