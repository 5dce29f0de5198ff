/*
 * Runs one live quiz screen: it shows a countdown with rotating teasers until the start time, then
 * renders the questions, answer results, joker outcomes and the end result that the Quiz
 * connection delivers through its callbacks. onShowView opens the Quiz, starts the teaser task and
 * the one-second tick. onHideView stops the tick and closes the connection. Answer clicks go out
 * through the AnswerChannel handed over in onReady. Outcomes are driven by shared fields:
 * onAnswerResponse stores a status that the delayed step in onExplanation reads and then resets. A
 * swapped child of the quiz_content container holds each screen state.
 */
package com.fenrevik.app.fragments.quiz;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.api.quiz.QuizTeaserTask;
import com.fenrevik.app.api.websocket.Quiz;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.fragments.BaseFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.registration.Registration1Fragment;
import com.fenrevik.app.models.QuizData;
import com.fenrevik.app.utils.Currency;
import com.fenrevik.app.utils.ShareUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import kotlin.Unit;

public class QuizFragment extends BaseFragment implements Quiz.OnQuizEvent, QuizTeaserTask.Response {

    /**
     * Only minutes and seconds are printed, so a remaining time of one hour or more loses its hour
     * part, e.g. 65 minutes shows as 05:00.
     */
    private static final SimpleDateFormat COUNTDOWN_FORMAT = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
    static {
        // The countdown formats a duration as a Date counted from the epoch, so UTC keeps a local
        // zone offset from shifting the minutes shown.
        COUNTDOWN_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private QuizData data;
    private Quiz.AnswerChannel channel;
    private Quiz quiz;
    @Inject Settings settings;

    /**
     * When false, incoming questions and explanations are ignored; it becomes true again only
     * through continueWatching.
     */
    private boolean playing = true;
    /**
     * Status from the last answer response; -1 means none arrived for the current question and is
     * restored after each explanation.
     */
    private int lastQuestionStatus = -1;
    private int lastQuestionJoker = 0;

    /**
     * Once true, SubmitAnswer ignores clicks, and onQuizEnd shows the fail screen.
     */
    private boolean playerLost = false;
    /**
     * True only between showing a text question and either the first answer click or the
     * explanation.
     */
    private boolean canSubmit = false;

    private double winAmount;
    private int winCount;
    private int jokers;
    private List<String> teasers;

    public QuizFragment() {
        super(R.layout.fragment_quiz);
        this.toolbarTitle = R.string.quiz_action_bar_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.data = getArguments().getParcelable("data");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showCountDownView();
    }

    @Override
    protected void onShowView() {
        super.onShowView();
        Crashlytics.log("Show quiz fragment.");
        ui.id(R.id.live_count).setSpannedText(getString(R.string.quiz_live_user_count, "-"));
        ui.id(R.id.joker_count).setSpannedText(getString(R.string.quiz_live_joker_count, "-"));

        // check if game already started
        long currentTime = System.currentTimeMillis();
        // A negative difference means the start time has passed, so the screen is left instead of
        // joining late.
        long diff = data.getStartDate().getTime() - currentTime;
        if (diff < 0) {
            // game already started
            getView().post(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            });
        } else {
            // game not yet started
            quiz = new Quiz(this, data);
            // The loading indicator is cleared again by onReady or onTeasers, whichever arrives
            // first.
            eventBus.post(new LoadingEvent(true));
            new QuizTeaserTask(this).execute();
            getView().post(tick);
        }
    }

    @Override
    protected void onHideView() {
        Crashlytics.log("Hide quiz fragment.");
        // Stops the self-rescheduling tick; without this it keeps reposting while the view exists.
        getView().removeCallbacks(tick);
        if(quiz != null)
            quiz.close();
        quiz = null;
        // With no channel, a later SubmitAnswer click sends nothing.
        channel = null;
        super.onHideView();
    }

    @Override
    public void onReady(Quiz.AnswerChannel channel) {
        eventBus.post(new LoadingEvent(false));
        if (!isAttached)
            return;

        // A null channel means the connection failed; the user sees an error dialog and the screen
        // is closed.
        if (channel == null) {
            Crashlytics.log("Channel failure!");
            if (getActivity() != null) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.quiz_socket_error_title)
                        .setMessage(R.string.quiz_socket_error)
                        .setPositiveButton(R.string.ErrorDialog_Button, null)
                        .show();
                getActivity().onBackPressed();
            }
        } else {
            Crashlytics.log("Channel opened, connected to quiz.");
            this.channel = channel;
        }
    }

    @Override
    public void onImageQuestion(String url) {
        if (!isAttached)
            return;
        Crashlytics.log("Got image question.");
        if (playing)
            showImageQuestionView(url);
    }

    @Override
    public void onTextQuestion(Quiz.TextQuestion question) {
        if (!isAttached)
            return;
        Crashlytics.log("Got text question.");
        if (playing)
            showTextQuestionView(question);
    }

    @Override
    public void onExplanation(final int correctAnswer, final String explanation, final String imageUrl, final int count) {
        if (!isAttached)
            return;
        Crashlytics.log("Received explanation. Status " + lastQuestionStatus);
        if (playing) {
            // Blocks clicks that arrive after the correct answer is known.
            canSubmit = false;
            // Highlights the right answer now and records which answer, if any, the player picked
            // (1 to 3, or -1).
            final int selected = markCorrectAnswer(correctAnswer);
            // The verdict waits two seconds so the highlighted answer stays visible first; it uses
            // whatever status onAnswerResponse has stored by then.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAttached)
                        return;

                    // No selection on a player still in the game means time ran out; playerLost
                    // stops this branch from repeating on later questions.
                    if (selected == -1 && !playerLost) {
                        // player did not answer in time
                        playing = false;
                        playerLost = true;
                        showNoAnswerView();
                    } else
                        switch (lastQuestionStatus) {
                            case 0:
                                // player lost (gone out)
                                showNotInGameDialog();
                                break;
                            case 2:
                                // player can continue
                                if (lastQuestionJoker == 1)
                                    onJokerCount(jokers - 1);
                                // Example: with 3 jokers and joker flag 1, the count drops to 2
                                // and the joker view replaces the explanation, because the check
                                // below skips status 2.
                                showJokerUsedView(count);
                                break;
                            case 3:
                                // player lost because of two jokers
                                playing = false;
                                showMaxOneJokerView();
                                break;
                            case 4:
                                // player lost (gone out) and wanted joker
                                playing = false;
                                showNoJokersView();
                                break;
                        }
                    // Status 0, 1 or -1 still leads to the explanation; after status 0 it appears
                    // behind the spectating dialog, since playing stays true.
                    if (playing && lastQuestionStatus != 2)
                        showExplanationView(explanation, imageUrl, count);
                    lastQuestionStatus = -1;
                    lastQuestionJoker = 0;
                }
            }, 2000); // 2s
        }
    }

    @Override
    public void onAnswerResponse(int status, int joker) {
        if (!isAttached)
            return;
        Crashlytics.log("Answer response: " + status);
        // Statuses 0, 3 and 4 end the player's game; they are stored for the delayed step in
        // onExplanation.
        if (status == 0 || status == 3 || status == 4)
            playerLost = true;
        lastQuestionStatus = status;
        lastQuestionJoker = joker;
    }

    @Override
    public void onNoParticipants() {
        if (!isAttached)
            return;
        Crashlytics.log("Quiz ended, no participants.");
        showNoMoreParticipants();
    }

    @Override
    public void onQuizEnd(double totalWinnings, int winnerCount) {
        if (!isAttached)
            return;
        Crashlytics.log("Quiz ended, winner: " + !playerLost);
        // Stored so that the end views can format them.
        this.winCount = winnerCount;
        this.winAmount = totalWinnings;
        if (playerLost)
            showQuizEndFail();
        else
            showQuizEndSuccess();
    }

    @Override
    public void onJokerCount(int count) {
        if (!isAttached)
            return;
        Crashlytics.log("New joker count: " + count);
        // Kept locally so that onExplanation can subtract a used joker without waiting for the
        // server.
        jokers = count;
        ui.id(R.id.joker_count).setSpannedText(
                getString(R.string.quiz_live_joker_count, Integer.toString(count)));
    }

    @Override
    public void onParticipantCount(int count) {
        if (!isAttached)
            return;
        ui.id(R.id.live_count).setSpannedText(
                getString(R.string.quiz_live_user_count, Integer.toString(count)));
    }

    /**
     * Puts the player back in spectator mode: later questions are shown again, but playerLost
     * still blocks answering.
     */
    private void continueWatching() {
        Crashlytics.log("Player continues watching the quiz.");

        // show overlay
        View overlay = view(R.id.overlay);
        if (overlay != null)
            overlay.setVisibility(View.VISIBLE);

        // resume playing
        playing = true;
    }

    //region Views
    private void showTextQuestionView(Quiz.TextQuestion question) {
        getLayoutInflater().inflate(R.layout.layout_quiz_content_text_question, clearContent(), true);

        // set views data
        ((TextView) view(R.id.question)).setText(question.question);
        // Enables exactly one answer submission for this question.
        canSubmit = true;
        ((TextView) view(R.id.count)).setText(getString(R.string.quiz_question_count, question.count));

        TextView answerOne = view(R.id.answer_1);
        TextView answerTwo = view(R.id.answer_2);
        TextView answerThree = view(R.id.answer_3);

        answerOne.setText(question.answer1);
        answerTwo.setText(question.answer2);
        answerThree.setText(question.answer3);

        // Answer numbers 1 to 3 match the cases that markCorrectAnswer uses for the correct
        // answer.
        answerOne.setOnClickListener(new SubmitAnswer(1));
        answerTwo.setOnClickListener(new SubmitAnswer(2));
        answerThree.setOnClickListener(new SubmitAnswer(3));

        startProgressAnimation();
    }

    private void showImageQuestionView(String url) {
        getLayoutInflater().inflate(R.layout.layout_quiz_content_image_question, clearContent(), true);

        // set views data
        ((SimpleDraweeView) view(R.id.image)).setImageURI(url);

        startProgressAnimation();
    }

    private void showExplanationView(String explanation, String image, int count) {
        getLayoutInflater().inflate(R.layout.layout_quiz_content_explanation, clearContent(), true);

        // set views data
        ((TextView) view(R.id.title)).setText(getString(R.string.quiz_explanation_title, count));
        ((TextView) view(R.id.explanation)).setText(explanation);

        SimpleDraweeView imageView = view(R.id.image);
        // Without an image URL the image view is removed from layout rather than left empty.
        if (image != null)
            imageView.setImageURI(image);
        else
            imageView.setVisibility(View.GONE);

        startProgressAnimation();
    }

    private void showJokerUsedView(int questionCount) {
        getLayoutInflater().inflate(R.layout.layout_quiz_content_joker_used, clearContent(), true);

        // Question number 10 gets the wording for the final question.
        if (questionCount == 10)
            // this was the last question
            ((TextView) getView().findViewById(R.id.joker_used_label)).setText(R.string.quiz_joker_used_text_last);

        startProgressAnimation();
    }

    private void showNoAnswerView() {
        ViewGroup parent = clearContent();
        getLayoutInflater().inflate(R.layout.layout_quiz_content_no_answer, parent, true);

        // set listeners
        view(R.id.continue_watching).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueWatching();
            }
        });
        view(R.id.back_to_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void showNoJokersView() {
        ViewGroup parent = clearContent();
        getLayoutInflater().inflate(R.layout.layout_quiz_content_no_jokers, parent, true);

        // set listeners
        view(R.id.continue_watching).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueWatching();
            }
        });
        view(R.id.get_joker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the quiz first, then posts a QuizJokersFragment on the event bus, the
                // same way the end view requests navigation.
                getActivity().onBackPressed();
                eventBus.post(new QuizJokersFragment());
            }
        });
    }

    private void showMaxOneJokerView() {
        ViewGroup parent = clearContent();
        getLayoutInflater().inflate(R.layout.layout_quiz_content_max_one_joker, parent, true);

        // set listeners
        view(R.id.continue_watching).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueWatching();
            }
        });
        view(R.id.back_to_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void showNoMoreParticipants() {
        ViewGroup parent = clearContent();
        getLayoutInflater().inflate(R.layout.layout_quiz_content_no_more_participants, parent, true);

        // set listeners
        view(R.id.back_to_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Shown as soon as the view exists, so the tick always finds the teaser and countdown views
     * before the first question replaces them.
     */
    private void showCountDownView() {
        getLayoutInflater().inflate(R.layout.layout_quiz_content_countdown, clearContent(), true);
        TextSwitcher ts = view(R.id.teaser);
        if (ts != null) {
            // The TextSwitcher builds its two alternating TextViews from this factory, both styled
            // with the teaser theme, and it needs them before any setText.
            ts.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return new TextView(
                            new ContextThemeWrapper(
                                    getContext(),
                                    R.style.OwnAustria_Theme_Teaser
                            ),
                            null
                    );
                }
            });
            ts.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            ts.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        }
    }

    /**
     * Runs once per second while the fragment is attached, updating the countdown and choosing the
     * teaser text; returning early when detached ends the loop.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isAttached)
                return;
            if (data != null) {
                long now = System.currentTimeMillis();
                long diff = data.getStartDate().getTime() - now; //quiz start time - current time
                TextSwitcher teaser = view(R.id.teaser);
                TextView countdown = view(R.id.quiz_countdown);
                if (teaser != null && countdown != null) {
                    // At zero or below, the countdown keeps its last value.
                    if (diff > 0) {
                        countdown.setText(COUNTDOWN_FORMAT.format(new Date(diff)));
                    }
                    // In the last 20 seconds the teaser switches to the get-ready text. Both
                    // switcher views get the larger size, because setText alternates between them.
                    if (diff <= 20 * 1000) {
                        teaser.setText(getString(R.string.quiz_countdown_get_ready));
                        TextView currentTextView = ((TextView)teaser.getCurrentView());
                        currentTextView.setTextSize(40);
                        TextView nextTextView = ((TextView)teaser.getNextView());
                        nextTextView.setTextSize(40);
                        countdown.setTextColor(ContextCompat.getColor(getContext(), R.color.OwnAustria_Red));
                    } else if (teasers != null) {
                        // Spreads the teasers evenly: with 4 teasers each slot is 70; 250 s left
                        // gives time 50 and index 0, and 100 s left gives time 200 and index 2.
                        // Out-of-range indices, e.g. with more than 300 s left, keep the current
                        // text.
                        double difference = 280.0 / teasers.size();
                        int time = 300 - (int) (diff / 1000);
                        int idx = (int) ((double) time / difference);
                        if (idx >= 0 && idx < teasers.size())
                            teaser.setText(teasers.get(idx));
                    }
                }
            }
            // Reschedules itself only while a view exists to post on.
            if(getView()!=null)
                getView().postDelayed(tick, 1000);
        }
    };

    /**
     * Shown over the current content, so the quiz keeps running behind it.
     */
    private void showNotInGameDialog() {
        final View child = getLayoutInflater().inflate(R.layout.dialog_quiz_spectating, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(child)
                .create();
        child.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showQuizEndSuccess() {
        getLayoutInflater().inflate(R.layout.layout_quiz_content_end_success, clearContent(), true);

        // set listeners
        view(R.id.back_to_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prepare internal navigation backstack: Start with Home, then registration with back to home
                eventBus.post(new HomeFragment());
                eventBus.post(new Registration1Fragment());
            }
        });
        view(R.id.share_btn).setOnClickListener(v -> {
            if(data!=null)
                share(data);
        });

        // set number format
        ((TextView) view(R.id.winnings)).setText(getString(R.string.quiz_end_success_text_registered, Currency.format(winAmount)));

        // hide register button if already registered
        view(R.id.register).setVisibility(settings.isRegistered() ? View.GONE : View.VISIBLE);
    }

    private void showQuizEndFail() {
        getLayoutInflater().inflate(R.layout.layout_quiz_content_end_fail, clearContent(), true);

        // set number format and winner count
        ((TextView) view(R.id.description)).setText(getString(R.string.quiz_end_fail_text, winCount, Currency.format(winAmount)));

        // set listeners
        view(R.id.back_to_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * The callbacks are Kotlin functions, hence the Unit.INSTANCE returns. On failure, the
     * dialog's retry action calls share again with the same data.
     */
    private void share(QuizData quizData){
        final ShareUtil shareUtil = new ShareUtil();
        shareUtil.shareQuizSuccess(
                this,
                this,
                quizData,
                () -> {
                    shareUtil.createDialogForShareQuizSuccess(requireContext()).show();
                    return Unit.INSTANCE;
                },
                () -> {
                    new ShareUtil().createDialogForShareQuizFailure(requireContext(), () -> {
                        share(quizData);
                        return Unit.INSTANCE;
                    }).show();
                    return Unit.INSTANCE;
                }
        );
    }

    //endregion

    private class SubmitAnswer implements View.OnClickListener {

        /**
         * One-based answer number sent to the server.
         */
        private final int answer;

        private SubmitAnswer(int answer) {
            this.answer = answer;
        }

        @Override
        public void onClick(View v) {
            if (playerLost)
                return;
            // Clearing canSubmit first makes a second tap on any answer do nothing.
            if (canSubmit) {
                canSubmit = false;
                if (channel != null)
                    channel.sendAnswer(answer);
                // The selected state is what markCorrectAnswer reads to tell which answer the
                // player picked; it is set even if no channel exists.
                v.setSelected(true);
            }
        }
    }

    /**
     * Grows the progress bar from zero to its laid-out width over 8 seconds.
     */
    private void startProgressAnimation() {
        // delay starting the animation until we have the width of the progress bar available
        final View v = view(R.id.progress);
        if (v == null)
            return;
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so that only the first layout pass starts an animation.
                v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ValueAnimator va = ValueAnimator.ofInt(0, v.getMeasuredWidth());
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams lp = v.getLayoutParams();
                        lp.width = value;
                        v.setLayoutParams(lp);

                        // Example: with the 8 s linear duration, the bar becomes visible after
                        // about 400 ms.
                        if (animation.getAnimatedFraction() > 0.05) // do not fade in if it is less visible.
                            v.setVisibility(View.VISIBLE);
                    }
                });
                va.setInterpolator(new LinearInterpolator());
                va.setDuration(8 * 1000);
                va.start();
            }
        });
    }

    /**
     * Returns null when the view or container is missing; otherwise it empties the container so
     * that each screen state replaces the previous one.
     */
    private ViewGroup clearContent() {
        ViewGroup content = (ViewGroup) view(R.id.quiz_content);
        if (content == null)
            return null;
        content.removeAllViews();
        return content;
    }

    /**
     * Marks the correct option as activated and returns the player's selected answer (1 to 3), or
     * -1 when nothing was selected or the answer views are absent, as in image questions.
     */
    private int markCorrectAnswer(int correctAnswer) {
        View answer1 = view(R.id.answer_1);
        View answer2 = view(R.id.answer_2);
        View answer3 = view(R.id.answer_3);
        View correctView = null;
        switch (correctAnswer) {
            case 1:
                correctView = answer1;
                break;
            case 2:
                correctView = answer2;
                break;
            case 3:
                correctView = answer3;
                break;
        }
        if (correctView != null)
            correctView.setActivated(true);
        if (answer1 != null && answer1.isSelected())
            return 1;
        if (answer2 != null && answer2.isSelected())
            return 2;
        if (answer3 != null && answer3.isSelected())
            return 3;
        return -1;
    }

    @Override
    public void onTeasers(List<String> teasers) {
        eventBus.post(new LoadingEvent(false));
        // The list is read by the tick to pick the current teaser; until it arrives, only the
        // countdown updates.
        this.teasers = teasers;
    }

    /**
     * The return type is inferred from the call site, so the cast is unchecked; the result is null
     * before the view exists.
     */
    private <T extends View> T view(int id) {
        if (getView() == null)
            return null;
        return getView().findViewById(id);
    }
}
