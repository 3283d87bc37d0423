/*
 * Collects a security question answer and then a new pattern or PIN lock, saves them to
 * preferences, and moves the user on. Typing an answer enables the two lock buttons. Each button
 * saves the answer and animates the root ConstraintLayout into that lock's layout. A finished PIN,
 * or a pattern drawn twice the same way, reveals the activity's next button, whose click stores
 * the lock type and code and navigates. disableNextButton and setupNextButton share the
 * fabListenerCleared flag, so they only take effect alternately; the back button or back key
 * returns to the default layout.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.album

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintSet
import android.support.design.widget.FloatingActionButton
import android.support.transition.ChangeBounds
import android.support.transition.TransitionManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast

import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.andrognito.pinlockview.PinLockListener
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SplashActivity
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.WalletActivity
import com.lanbetec.galleryvault.picsgallery.photogaraphy.Helper.PreferenceHelper
import com.lanbetec.galleryvault.picsgallery.photogaraphy.R
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.getAdjustedTextColor
import com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext.ContextUtilsKt.logError
import com.lanbetec.galleryvault.picsgallery.photogaraphy.helpers.screenWidth
import kotlinx.android.synthetic.main.fragment_create_wallet.*
import kotlinx.android.synthetic.main.fragment_create_wallet.view.*

class CreateWalletFragment : Fragment() {

    companion object {
        /**
         * Packs the two flags into the arguments that onViewCreated reads; when justSetup is true,
         * navigateNext ignores isMainLock.
         */
        fun newInstance(isMainLock: Boolean, justSetup: Boolean): CreateWalletFragment {
            return CreateWalletFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putBoolean("is_main_lock", isMainLock)
                    bundle.putBoolean("just_setup", justSetup)
                }
            }
        }
    }

    private var isMainLock = false
    private var justSetup = false

    // true while the next button is hidden and has no click listener
    private var fabListenerCleared = false
    // Snapshot of the inflated layout taken in setupLayout; the pattern and pin sets are cloned
    // from separate placeholder layouts.
    private val defaultConstraints = ConstraintSet()
    private val patternConstraints = ConstraintSet()
    private val pinConstraints = ConstraintSet()
    // Points at whichever set was last applied; the back-key listener only intercepts back while
    // this is not defaultConstraints.
    private var currentConstraints = defaultConstraints
    // Set only by the two lock-button clicks and read when the next button is clicked; reading it
    // before either click throws UninitializedPropertyAccessException.
    private lateinit var currentLock: String
    // Empty means no first pattern has been drawn yet; otherwise holds the first drawing as a
    // string until the second one is compared.
    var lockProgress = ""
    private val tag = "CreateWalletFragment"

    // Shared by every layout swap so the lock panels move with an overshooting bounce.
    val overshootTransition = ChangeBounds().apply {
        setInterpolator(OvershootInterpolator())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_create_wallet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            context?.let {
                // Bundle.getBoolean returns false for a missing key, so either flag defaults to
                // false; both are read only when a context is attached.
                isMainLock = arguments?.getBoolean("is_main_lock")!!
                justSetup = arguments?.getBoolean("just_setup")!!
            }
        }
        // fabListenerCleared starts false, so this first call really hides the button and sets the
        // flag that setupNextButton needs before it will show it.
        disableNextButton()
        // Must run before any ConstraintSet is applied so defaultConstraints captures the
        // untouched layout.
        setupLayout(view)

        activity?.let {
            val textColor = getAdjustedTextColor(it)
            view.pattern_lock_view.apply {
                normalStateColor = textColor
            }
            view.pin_lock_view.apply {
                setTextColor(textColor)
            }
        }

        // Both lock buttons stay disabled until the answer field holds at least one character, and
        // are disabled again when it is emptied.
        security_answer.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    btnPinLock.isEnabled = true
                    btnPatternLock.isEnabled = true
                } else {
                    btnPinLock.isEnabled = false
                    btnPatternLock.isEnabled = false
                }
            }
        })

        btnPatternLock.setOnClickListener {
            currentConstraints = patternConstraints
            currentLock = "patternLock"
            saveSecurityAnswer()
            disableNextButton()
            // The delayed transition is begun before applyTo so the constraint change animates
            // instead of jumping.
            TransitionManager.beginDelayedTransition(rootConstraintLayout, overshootTransition)
            patternConstraints.applyTo(rootConstraintLayout)
        }
        btnPinLock.setOnClickListener {
            currentConstraints = pinConstraints
            currentLock = "pinLock"
            saveSecurityAnswer()
            disableNextButton()
            TransitionManager.beginDelayedTransition(rootConstraintLayout, overshootTransition)
            pinConstraints.applyTo(rootConstraintLayout)
        }

        btnBack.setOnClickListener {
            resetLockViews()
        }

        // A PIN is accepted after a single entry; any edit or clearing hides the next button
        // again, and completion offers the entered PIN as the code.
        rootConstraintLayout.pin_lock_view.apply {
            attachIndicatorDots(this@CreateWalletFragment.rootConstraintLayout.indicator_dots)
            setPinLockListener(object : PinLockListener {
                override fun onEmpty() {
                    disableNextButton()
                }

                override fun onPinChange(position: Int, pin: String?) {
                    disableNextButton()
                }

                override fun onComplete(pin: String?) {
                    setupNextButton(pin)
                }
            })
        }

        view.pattern_lock_view.apply {
            // Makes the pattern grid a square as wide as the screen.
            layoutParams = RelativeLayout.LayoutParams(screenWidth, screenWidth)
            addPatternLockListener(object : PatternLockViewListener {
                override fun onProgress(progressPattern: List<PatternLockView.Dot>) {
                }

                override fun onStarted() {
                    disableNextButton()

                }

                override fun onCleared() {
                    disableNextButton()
                }

                override fun onComplete(pattern: List<PatternLockView.Dot>) {

                    // the first drawing is stored, the second one has to match it
                    if (lockProgress == "") {
                        // First drawing: stored as a string, and the user is asked to repeat it.
                        lockProgress = PatternLockUtils.patternToString(this@CreateWalletFragment.rootConstraintLayout.pattern_lock_view, pattern)
                        Toast.makeText(this@CreateWalletFragment.context, "One More Time!", Toast.LENGTH_SHORT).show()
                    } else {
                        // Second drawing: if it equals the stored string, that string becomes the
                        // code; otherwise lockProgress is cleared, so the following drawing starts
                        // a new first attempt.
                        if (lockProgress == PatternLockUtils.patternToString(this@CreateWalletFragment.rootConstraintLayout.pattern_lock_view, pattern)) {
                            setupNextButton(lockProgress)
                            Toast.makeText(this@CreateWalletFragment.context, "correct", Toast.LENGTH_SHORT).show()
                        } else {

                            lockProgress = ""
                            this@CreateWalletFragment.rootConstraintLayout.pattern_lock_view.setViewMode(PatternLockView.PatternViewMode.WRONG)
                            Toast.makeText(this@CreateWalletFragment.context, "wrong", Toast.LENGTH_SHORT).show()
                            Toast.makeText(this@CreateWalletFragment.context, "Try Again!", Toast.LENGTH_LONG).show()


                        }
                    }
                }


            })
        }

    }

    // Failures are logged under this fragment's tag rather than thrown; a null view does nothing.
    private fun hideKeyboard(context: Context, view: View?) {
        try {
            val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (view != null) {
                inputManager.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
            logError(tag, 184, e)
        }
    }


    // Setup-only mode simply goes back; the main lock restarts at SplashActivity and finishes this
    // activity; otherwise WalletActivity is opened and this activity stays on the stack.
    private fun navigateNext(activity: FragmentActivity) {
        if (justSetup) {
            activity.onBackPressed()
        } else if (isMainLock) {
            startActivity(Intent(activity, SplashActivity::class.java))
            activity.finish()
        } else {
            startActivity(Intent(activity, WalletActivity::class.java))
        }
    }

    // Runs on every lock-button click, so choosing the other lock type overwrites the answer and
    // question index with the current values.
    private fun saveSecurityAnswer() {

            activity?.let {

                Toast.makeText(it, "Answer is Saved!", Toast.LENGTH_SHORT).show()
                PreferenceHelper.store.commitString(it, "security_answer", security_answer.text.toString().trim())
                PreferenceHelper.store.commitInt(it, "security_question", spinner_security_question.selectedItemPosition)
                hideKeyboard(it, view)
            }


    }

    // The flag makes repeated calls, such as one per PIN digit, cheap no-ops; if the activity or
    // button is missing, the flag stays false.
    private fun disableNextButton() {
        if (!fabListenerCleared) {
            activity?.findViewById<FloatingActionButton>(R.id.fab_next)?.apply {
                hide()
                fabListenerCleared = true
                setOnClickListener(null)
            }
        }
    }

    // Acts only after a disable, so the listener and its captured code are replaced only once per
    // hide/show cycle. For example, completing PIN 1234 shows the button with "1234" bound, and
    // the next digit change hides it again.
    private fun setupNextButton(pin: String?) {
        if (fabListenerCleared) {
            val nextButton = activity?.findViewById<FloatingActionButton>(R.id.fab_next)
            nextButton?.show()
            fabListenerCleared = false
            nextButton?.setOnClickListener {
                activity?.let {
                    // Both input views are cleared before saving, so returning to this screen
                    // shows no leftover entry.
                    rootConstraintLayout.pin_lock_view.resetPinLockView()
                    rootConstraintLayout.pattern_lock_view.clearPattern()


                    // The main lock and the other lock use separate preference keys, prefixed
                    // "main_" for the main lock.
                    if (isMainLock) {
                        PreferenceHelper.store.commitString(it, "main_lockType", currentLock)
                    } else {
                        PreferenceHelper.store.commitString(it, "lockType", currentLock)
                    }

                    // With a null code, the lock type is still stored but no code key is written.
                    if (pin != null) {
                        if (isMainLock) {
                            PreferenceHelper.store.commitString(it, "main_lockCode", pin)
                        } else {
                            PreferenceHelper.store.commitString(it, "lockCode", pin)
                        }
                    }

                    navigateNext(it)
                }
            }
        }
    }

    // Restores the default layout, hides the next button and drops any half-finished pattern, so
    // the next pattern needs two fresh drawings.
    private fun resetLockViews() {
        defaultConstraints.applyTo(rootConstraintLayout)
        TransitionManager.beginDelayedTransition(rootConstraintLayout, overshootTransition)
        currentConstraints = defaultConstraints
        disableNextButton()
        lockProgress = ""

        rootConstraintLayout.pin_lock_view.resetPinLockView()
        rootConstraintLayout.pattern_lock_view.clearPattern()
    }

    // The root view takes focus so its key listener receives the back key; back is consumed only
    // while a lock layout is showing, otherwise the activity handles it.
    fun setupLayout(view: View) {
        defaultConstraints.clone(rootConstraintLayout)
        patternConstraints.clone(context, R.layout.placeholder_create_wallet_patternlock)
        pinConstraints.clone(context, R.layout.placeholder_create_wallet_pinlock)

        view.isFocusableInTouchMode = true
        view.requestFocus()

        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && currentConstraints != defaultConstraints) {
                resetLockViews()
                true
            } else {
                false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
