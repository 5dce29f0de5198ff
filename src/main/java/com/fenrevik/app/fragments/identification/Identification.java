/*
 * Defines the identification image-upload steps as nested fragment classes. Each class passes a
 * title, subtitle, illustration and UserUploadTask.UploadType to
 * AbstractIdentificationImageFragment and reports a fixed registration progress. Each
 * onUploadSuccess posts a new instance of the following step to eventBus, so the order of the
 * steps is set only by these overrides. The Qds chain ends after the driving licence, the
 * passport, or the ID card front and back. The Online chain goes from the passport, or the ID card
 * front and back, to a selfie with that document, a plain selfie and both bank card sides, then
 * ends on IdentificationSuccessFragment.
 */
package com.fenrevik.app.fragments.identification;

import androidx.annotation.DrawableRes;

import com.fenrevik.app.R;
import com.fenrevik.app.api.user.UserUploadTask;

/**
 * Declares no methods of its own; its member classes are implicitly public and static, so callers
 * create them as Identification.OnlinePassportFragment and so on.
 */
public interface Identification {
    /**
     * The Qds driving-licence step needs only one upload, so success leads straight to
     * IdentificationSuccessFragment.
     */
    class QdsDriversLicenseFragment extends AbstractIdentificationImageFragment {
        public QdsDriversLicenseFragment() {
            super(R.string.Identification_Title_DriversLicense, R.string.Identification_Subtitle_DriversLicense, R.drawable.drivers_licence, UserUploadTask.UploadType.DRIVERS_LICENCE);
        }

        @Override
        public int getRegistrationProgress() {
            return 25;
        }

        @Override
        public void onUploadSuccess() {
            eventBus.post(new IdentificationSuccessFragment());
        }
    }

    /**
     * Holds the constructor and progress shared by the Qds and Online passport steps, which differ
     * only in onUploadSuccess.
     */
    abstract class PassportFragment extends AbstractIdentificationImageFragment {

        public PassportFragment() {
            super(R.string.Identification_Title_Passport, R.string.Identification_Subtitle_Passport, R.drawable.passport, UserUploadTask.UploadType.PASSPORT);
        }

        @Override
        public int getRegistrationProgress() {
            return 25;
        }
    }

    class QdsPassportFragment extends PassportFragment {
        @Override
        public void onUploadSuccess() {
            eventBus.post(new IdentificationSuccessFragment());
        }
    }

    abstract class IdCardBackFragment extends AbstractIdentificationImageFragment {
        public IdCardBackFragment() {
            super(R.string.Identification_Title_IdCardBack, R.string.Identification_Subtitle_IdCardBack, R.drawable.id_card_back,
                    UserUploadTask.UploadType.ID_CARD_BACK);
        }

        @Override
        public int getRegistrationProgress() {
            // One above the front side's 25, because the back is uploaded after the front in both
            // chains.
            return 26;
        }
    }

    class QdsIdCardBackFragment extends IdCardBackFragment {
        @Override
        public void onUploadSuccess() {
            eventBus.post(new IdentificationSuccessFragment());
        }
    }

    abstract class IdCardFrontFragment extends AbstractIdentificationImageFragment {
        public IdCardFrontFragment() {
            super(R.string.Identification_Title_IdCardFront, R.string.Identification_Subtitle_IdCardFront, R.drawable.id_card_front,
                    UserUploadTask.UploadType.ID_CARD_FRONT);
        }

        @Override
        public int getRegistrationProgress() {
            return 25;
        }
    }

    class QdsIdCardFrontFragment extends IdCardFrontFragment {
        @Override
        public void onUploadSuccess() {
            // Unlike the other Qds steps, the ID card front does not finish the flow;
            // QdsIdCardBackFragment follows and posts the success screen.
            eventBus.post(new QdsIdCardBackFragment());
        }
    }

    class OnlinePassportFragment extends PassportFragment {
        @Override
        public void onUploadSuccess() {
            // After the passport, the Online chain asks for a selfie holding the passport.
            eventBus.post(new OnlineSelfieWithPassportFragment());
        }
    }

    class OnlineIdCardFrontFragment extends IdCardFrontFragment {
        @Override
        public void onUploadSuccess() {
            eventBus.post(new OnlineIdCardBackFragment());
        }
    }

    class OnlineIdCardBackFragment extends IdCardBackFragment {
        @Override
        public void onUploadSuccess() {
            // With both ID sides uploaded, the Online chain moves to a selfie holding the ID card.
            eventBus.post(new OnlineSelfieWithIdCardFragment());
        }
    }

    /**
     * Only the illustration differs from the passport variant; everything else comes from
     * OnlineSelfieWithDocumentFragment.
     */
    class OnlineSelfieWithIdCardFragment extends OnlineSelfieWithDocumentFragment {

        public OnlineSelfieWithIdCardFragment() {
            super(R.drawable.selfie_document_id_card);
        }
    }

    class OnlineSelfieWithPassportFragment extends OnlineSelfieWithDocumentFragment {

        public OnlineSelfieWithPassportFragment() {
            super(R.drawable.selfie_document_passport);
        }
    }

    abstract class OnlineSelfieWithDocumentFragment extends AbstractIdentificationImageFragment {
        /**
         * The constructor is package-private, so only types in this package can subclass it with
         * their own illustration.
         */
        OnlineSelfieWithDocumentFragment(@DrawableRes int resId) {
            super(R.string.Identification_Title_SelfieWithDocument, R.string.Identification_Subtitle_SelfieWithDocument, resId,
                    UserUploadTask.UploadType.DOCUMENT_SELFIE);
        }

        @Override
        public int getRegistrationProgress() {
            // 27 comes after the document steps (25 and 26) and before the plain selfie at 28.
            return 27;
        }

        @Override
        public void onUploadSuccess() {
            // Both selfie-with-document variants lead to the same plain selfie step.
            eventBus.post(new OnlineSelfieFragment());
        }
    }

    class OnlineSelfieFragment extends AbstractIdentificationImageFragment {

        public OnlineSelfieFragment() {
            super(R.string.Identification_Title_Selfie, R.string.Identification_Subtitle_Selfie, R.drawable.selfie, UserUploadTask.UploadType.SELFIE);
        }

        @Override
        public int getRegistrationProgress() {
            return 28;
        }

        @Override
        public void onUploadSuccess() {
            eventBus.post(new OnlineBankCardFrontFragment());
        }
    }

    class OnlineBankCardFrontFragment extends AbstractIdentificationImageFragment {

        public OnlineBankCardFrontFragment() {
            super(R.string.Identification_Title_BankCardFront, R.string.Identification_Subtitle_BankCardFront, R.drawable.bank_card_front,
                    UserUploadTask.UploadType.BANK_CARD_FRONT);
        }

        @Override
        public int getRegistrationProgress() {
            return 29;
        }

        @Override
        public void onUploadSuccess() {
            eventBus.post(new OnlineBankCardBackFragment());
        }
    }

    class OnlineBankCardBackFragment extends AbstractIdentificationImageFragment {

        public OnlineBankCardBackFragment() {
            super(R.string.Identification_Title_BankCardBack, R.string.Identification_Subtitle_BankCardBack, R.drawable.bank_card_back,
                    UserUploadTask.UploadType.BANK_CARD_BACK);
        }

        @Override
        public int getRegistrationProgress() {
            // 30 is the highest progress in these chains, one below the maximum of 31 that
            // IdentificationFragment sets.
            return 30;
        }

        @Override
        public void onUploadSuccess() {
            // Last Online step; both document routes end here.
            eventBus.post(new IdentificationSuccessFragment());
        }
    }
}
