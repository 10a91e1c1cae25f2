// Stand-in for the introduction library's IntroductionBuilder (com.rubengees.introduction): the
// library is not served by the package registries here. Starts IntroductionActivity with the
// slides, for request code 32142.
package com.rubengees.introduction;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IntroductionBuilder {
    public static final int INTRODUCTION_REQUEST_CODE = 32142;

    private final Activity activity;
    private ArrayList<Slide> slides = new ArrayList<>();

    public IntroductionBuilder(Activity activity) {
        this.activity = activity;
    }

    public IntroductionBuilder withSlides(List<Slide> slides) {
        this.slides = new ArrayList<>(slides);
        return this;
    }

    public void introduceMyself() {
        Intent intent = new Intent(activity, IntroductionActivity.class);
        intent.putExtra(IntroductionActivity.EXTRA_SLIDES, slides);
        activity.startActivityForResult(intent, INTRODUCTION_REQUEST_CODE);
    }
}
