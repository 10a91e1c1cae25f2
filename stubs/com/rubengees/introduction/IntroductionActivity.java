// Stand-in for the introduction library's IntroductionActivity (com.rubengees.introduction): the
// library is not served by the package registries here. Shows the slides one at a time in a
// layout built in code; "Next" moves on, "Done" on the last slide answers RESULT_OK, back
// answers RESULT_CANCELED.
package com.rubengees.introduction;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class IntroductionActivity extends Activity {
    static final String EXTRA_SLIDES = "com.rubengees.introduction.slides";

    public ArrayList<Slide> slides;
    public int index;
    public LinearLayout layout;
    public ImageView imageView;
    public TextView titleView;
    public TextView descriptionView;
    public Button nextButton;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slides = (ArrayList<Slide>) getIntent().getSerializableExtra(EXTRA_SLIDES);
        if (slides == null) {
            slides = new ArrayList<>();
        }

        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));

        titleView = new TextView(this);
        titleView.setTextSize(24);
        titleView.setTextColor(0xffffffff);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);

        descriptionView = new TextView(this);
        descriptionView.setTextSize(16);
        descriptionView.setTextColor(0xffffffff);
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setPadding(0, padding / 2, 0, padding);
        layout.addView(descriptionView);

        nextButton = new Button(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        layout.addView(nextButton);

        setContentView(layout);
        index = 0;
        showSlide();
    }

    void next() {
        if (index >= slides.size() - 1) {
            // Done on the last slide answers RESULT_OK with no data Intent in this stub, unlike
            // the library, whose result also carries the chosen options under
            // IntroductionActivity.OPTION_RESULT, so callers reading that extra here get no data.
            setResult(RESULT_OK);
            finish();
            return;
        }
        index++;
        showSlide();
    }

    void showSlide() {
        if (slides.isEmpty()) {
            nextButton.setText("Done");
            return;
        }
        Slide slide = slides.get(index);
        if (slide.colorRes != 0) {
            layout.setBackgroundColor(getColor(slide.colorRes));
        }
        if (slide.imageRes != 0) {
            imageView.setImageResource(slide.imageRes);
        } else {
            imageView.setImageDrawable(null);
        }
        titleView.setText(slide.title);
        descriptionView.setText(slide.description);
        nextButton.setText(index == slides.size() - 1 ? "Done" : "Next");
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
