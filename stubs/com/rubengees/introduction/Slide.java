// Stand-in for the introduction library's Slide (com.rubengees.introduction): the library is
// not served by the package registries here. One page of the intro: title, description,
// background colour resource and image resource.
package com.rubengees.introduction;

import java.io.Serializable;

public class Slide implements Serializable {
    String title;
    String description;
    int colorRes;
    int imageRes;

    public Slide() {
    }

    public Slide withTitle(String title) {
        this.title = title;
        return this;
    }

    public Slide withDescription(String description) {
        this.description = description;
        return this;
    }

    public Slide withColorResource(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public Slide withImage(int drawableRes) {
        this.imageRes = drawableRes;
        return this;
    }
}
