// Small working replacement of PatternLockView's PatternLockViewListener
// (com.andrognito.patternlockview.listener).
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {
    /** A drawing started on a dot. */
    void onStarted();

    /** A dot was added to the drawing. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted: the drawing is done. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** A touch began away from every dot, or a drawing was cancelled. */
    void onCleared();
}
