/*
 * Shows the user's profile screen and routes every tap on it by posting a new fragment instance to
 * the event bus. Each time the screen is shown it fetches a power-up summary, and the resulting
 * Profile fills the name, owner status, balance circle and stats cards. Tapping the avatar opens a
 * gallery-or-camera chooser. The returned bitmap is shrunk to fit within 2000x2000 if larger,
 * written as a PNG into an app-private directory, then read back to set the avatar.
 * saveProfileImage and loadProfileImage share one fixed file from makeImagePath, so both need the
 * fragment attached to an activity.
 */
package com.fenrevik.app.fragments.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.api.powerup.GetPowerUpSummaryTask;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.fragments.settings.SettingsNicknameFragment;
import com.fenrevik.app.models.Profile;
import com.fenrevik.app.widgets.OwnAlertDialogBuilder;
import com.fenrevik.app.widgets.ProfileCircleView;
import com.fenrevik.app.widgets.ProfileStatsCardView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;

import timber.log.Timber;

public class ProfileFragment extends ProfileBaseFragment {
    public ProfileFragment() {
        super(R.layout.fragment_profile);
        this.toolbarTitle = R.string.profile_toolbar_title;
        this.screenName = "Profile";
    }

    /**
     * Read in onViewCreated and in profileResponse, so it must be injected before the view is
     * created.
     */
    @Inject
    Settings settings;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both the balance circle and its arrow icon open the same screen; navigation here only
        // posts the target fragment to the bus.
        view.findViewById(R.id.profile_circle_view).setOnClickListener(v -> {
            eventBus.post(new ProfileCurrent360Fragment());
        });
        view.findViewById(R.id.profile_circle_nav_icon).setOnClickListener(v -> {
            eventBus.post(new ProfileCurrent360Fragment());
        });
        view.findViewById(R.id.profile_payout_setting_tv).setOnClickListener(v -> {
            eventBus.post(new ProfilePayoutSettingFragment());
        });
        view.findViewById(R.id.profile_fonds_nav_icon).setOnClickListener(v -> eventBus.post(new ProfilePayoutSettingFragment()));
        view.findViewById(R.id.profile_invites_hint).setOnClickListener(v -> eventBus.post(new ProfileInvitesFragment()));

        view.findViewById(R.id.profile_stats_activity_power_up).setOnClickListener(v -> eventBus.post(new ProfileActivityPowerUpFragment()));
        view.findViewById(R.id.profile_stats_sharing_power_up).setOnClickListener(v -> eventBus.post(new ProfileSharingPowerUpFragment()));
        view.findViewById(R.id.profile_stats_360_until_now).setOnClickListener(v -> eventBus.post(new ProfileYourRingsFragment()));
        view.findViewById(R.id.profile_stats_revenue_until_now).setOnClickListener(v -> eventBus.post(new ProfileHistoryFragment()));
        view.findViewById(R.id.profile_stats_bizquiz_ranking).setOnClickListener(v -> eventBus.post(new ProfileBizQuizRankingFragment()));
        view.findViewById(R.id.profile_stats_bizquiz_joker_count).setOnClickListener(v -> eventBus.post(new ProfileBizQuizJokerFragment()));

        // The chooser's main entry is the gallery pick and the camera capture is added as an extra
        // initial choice; request code 500 is the one matched in onActivityResult.
        view.findViewById(R.id.profile_avatar).setOnClickListener((View.OnClickListener) v -> {
            //  launch device camera to take a picture
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //  launch device gallery to select a picture
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            //  show the user device options to choose how to take a profile image
            Intent chooserIntent = Intent.createChooser(pickIntent, null);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            startActivityForResult(chooserIntent, 500);
        });
        view.findViewById(R.id.profile_change_nickname).setOnClickListener(v -> eventBus.post(new SettingsNicknameFragment()));

        // The intro popup appears on every view creation for which showProfileInfo() is true; its
        // only action's callback does no work of its own.
        if (settings.showProfileInfo()) {
            OwnAlertDialogBuilder profileInfo = new OwnAlertDialogBuilder(getContext(),
                    OwnAlertDialogBuilder.Style.NORMAL,
                    getString(R.string.intro_popup_profile_title),
                    getString(R.string.intro_popup_profile_message));
            profileInfo.addAction(getString(R.string.button_next), OwnAlertDialogBuilder.ActionStyle.FILLED, () -> Unit.INSTANCE);
            profileInfo.create().show();
        }
    }

    /**
     * Handling profile image data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request 500 with RESULT_OK is handled, so a cancelled pick leaves the current
        // avatar as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 500) {
            Bitmap image = null;
            try {
                // A gallery pick comes back as a content Uri in getData, while a camera capture
                // without an output Uri returns only a small thumbnail bitmap in the "data" extra.
                if (intent.getData() != null) {
                    image = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), intent.getData());
                } else if (intent.getExtras() != null) {
                    image = (Bitmap) intent.getExtras().get("data");
                }

                // Throwing here sends an empty result down the same error path as a failed decode.
                if (image == null) {
                    throw new Exception("No bitmap returned");
                }

                // Restrict max bitmap size to max 2000x2000px
                if (image.getWidth() > 2000 || image.getHeight() > 2000) {
                    Matrix m = new Matrix();
                    // ScaleToFit.CENTER keeps the aspect ratio, so 4000x3000 scales by
                    // min(2000/4000, 2000/3000) = 0.5 to 2000x1500; the branch only runs when a
                    // side exceeds 2000, so images are never enlarged.
                    m.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, 2000, 2000), Matrix.ScaleToFit.CENTER);
                    image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
                }

                // The image is saved first and then reloaded from disk, so the avatar shown is the
                // same file that later profileResponse calls read.
                saveProfileImage(image);
                updateProfileImage();
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                eventBus.post(new Exception(getString(R.string.ImageUpload_TakePhotoError)));
            }
        }
    }

    /**
     * Falls back to the default avatar resource when no saved file exists or it cannot be decoded,
     * since loadProfileImage returns null in both cases.
     */
    private void updateProfileImage() {
        BitmapDrawable profileImage = loadProfileImage();
        if (profileImage == null) {
            ((ImageView) requireView().findViewById(R.id.profile_avatar)).setImageResource(R.drawable.ic_avatar);
        } else {
            ((ImageView) requireView().findViewById(R.id.profile_avatar)).setImageDrawable(profileImage);
        }
    }

    @Override
    protected void onShowView() {
        super.onShowView();

        // Paired with the STOP posted first thing in the callback, so loading ends on success and
        // on failure alike.
        eventBus.post(LoadingEvent.START);
        GetPowerUpSummaryTask getPowerUpSummaryTask = new GetPowerUpSummaryTask(profile -> {
            eventBus.post(LoadingEvent.STOP);
            // A null profile counts as a failed fetch: the error text is posted and the screen is
            // left through a back press.
            if (profile == null) {
                // By the time the callback runs the fragment may already be detached, and then
                // getContext and getActivity return null.
                if (getContext() != null) {
                    eventBus.post(new RuntimeException(getString(R.string.ErrorDialog_Text)));
                }
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            } else if (getView() != null) {
                profileResponse(profile);
            }
            return Unit.INSTANCE;
        });
        // The fetch runs on every onShowView, so returning to this screen refreshes all values.
        getPowerUpSummaryTask.execute();

        setDefaultToolbarActionButton(R.drawable.ic_info_feather, R.string.profile_toolbar_title, v -> {
            eventBus.post(new ProfileInfoFragment());
        });
    }

    /**
     * Needs the view to exist, because every lookup goes through requireView.
     */
    public void profileResponse(Profile profile) {
        updateProfileImage();

        ((TextView) requireView().findViewById(R.id.profile_name)).setText(profile.getName());

        // Three outcomes: not registered shows "no", registered but not identified shows
        // "pending", registered and identified shows "yes".
        if (settings.isRegistered()) {
            if (settings.isIdentified()) {
                TextView profileOwnerStatus = requireView().findViewById(R.id.profile_owner_status);
                profileOwnerStatus.setText(R.string.profile_owner_status_yes);
            } else {
                TextView profileOwnerStatus = requireView().findViewById(R.id.profile_owner_status);
                profileOwnerStatus.setText(R.string.profile_owner_ident_pending);
            }
        } else {
            TextView profileOwnerStatus = requireView().findViewById(R.id.profile_owner_status);
            profileOwnerStatus.setText(R.string.profile_owner_status_no);
        }

        ProfileCircleView circleView = requireView().findViewById(R.id.profile_circle_view);
        // Progress is balance divided by 10, capped at 1: a balance of 4.5 gives 0.45, and any
        // balance of 10 or more fills the circle.
        circleView.setProgressWithAnimation((float) Math.min(profile.getBalance()/10.0, 1));
        circleView.setValue(profile.getBalance());

        final TextView profilePayoutTV = requireView().findViewById(R.id.profile_payout_setting_tv);
        profilePayoutTV.setText(profile.isConvertToSavings() ? R.string.profile_payout_setting_to_savings : R.string.profile_payout_setting_to_funds);

        ProfileStatsCardView activityCard = requireView().findViewById(R.id.profile_stats_activity_power_up);
        ProfileStatsCardView sharingCard = requireView().findViewById(R.id.profile_stats_sharing_power_up);
        ProfileStatsCardView threesixtiesCard = requireView().findViewById(R.id.profile_stats_360_until_now);
        ProfileStatsCardView earningsCard = requireView().findViewById(R.id.profile_stats_revenue_until_now);
        ProfileStatsCardView rankingCard = requireView().findViewById(R.id.profile_stats_bizquiz_ranking);
        ProfileStatsCardView jokerCountCard = requireView().findViewById(R.id.profile_stats_bizquiz_joker_count);

        activityCard.setChecked(profile.isActivityPowerUpChecked());
        // Shows current over total, e.g. 2 and 5 give "2/5", with digits in the default locale.
        sharingCard.setValue(String.format(Locale.getDefault(), "%d/%d", profile.getSharingPowerUpCurrent(), profile.getSharingPowerUpTotal()));
        sharingCard.setChecked(profile.isSharingPowerUpChecked());
        sharingCard.setSubtext(profile.getSharingPowerUpTimeframe());
        threesixtiesCard.setValue(String.valueOf(profile.getThreesixtiesSoFar()));
        // Two decimals in the default locale, so 12.5 shows as "€ 12.50" or "€ 12,50" depending on
        // the device.
        earningsCard.setValue(String.format(Locale.getDefault(), "€ %.2f", profile.getEarningsSoFar()));
        rankingCard.setValue(String.valueOf(profile.getQuizRanking()));
        jokerCountCard.setValue(String.valueOf(profile.getQuizJokerCount()));
    }

    /**
     * Overwrites the single avatar file with a lossless PNG, where the quality argument is
     * ignored. A false return from compress becomes an IOException, every failure is printed and
     * rethrown to onActivityResult, and an error on close is swallowed.
     */
    private void saveProfileImage(Bitmap bitmap) throws IOException {
        File path = makeImagePath();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("Unable to write image");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * A missing file raises FileNotFoundException, an IOException, and returns null; undecodable
     * data makes decodeStream return null, which also yields null.
     */
    private BitmapDrawable loadProfileImage() {
        File file = makeImagePath();
        BitmapDrawable drawable;
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
            drawable = bitmap == null ? null : new BitmapDrawable(getContext().getResources(), bitmap);
        } catch (IOException e) {
            Timber.w(e, "Unable to load depot image: ");
            drawable = null;
        }
        return drawable;
    }

    /**
     * getDir creates the private directory if needed; save and load both use this fixed file name,
     * so each new avatar replaces the previous one.
     */
    private File makeImagePath() {
        File storageDir = getActivity().getDir("Own_360", Context.MODE_PRIVATE);
        File imagePath = new File(storageDir, "ProfileAvatar_.png");
        return imagePath;
    }
}
