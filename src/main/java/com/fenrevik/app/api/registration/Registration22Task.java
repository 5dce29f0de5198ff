/*
 * Reads or posts identity-document choices as registration step 22. A GET reply yields the
 * "has_qds" boolean. Each POST factory fills the four integers differently, and a documentType of
 * -1 means no document type is sent, so the body has three or four fields depending on the
 * factory.
 */
package com.fenrevik.app.api.registration;

import org.json.JSONObject;

import timber.log.Timber;

public class Registration22Task extends RegistrationTask<Registration22Task.Response> {

    /**
     * All four values are fixed at construction; -1 in documentType is the marker checked when the
     * body is built.
     */
    private final int hasQDS,
            hasDocument,
            finish,
            documentType;

    public static Registration22Task getRequest(Response callback) {
        return new Registration22Task(0, 0, 0, -1, false, callback);
    }

    public static Registration22Task postQdsSelection(int hasQds, Response callback) {
        return new Registration22Task(hasQds, 0, 0, -1, true, callback);
    }

    public static Registration22Task postHasDocument(int hasDocument, Response callback) {
        return new Registration22Task(0, hasDocument, 0, -1, true, callback);
    }

    /**
     * Choosing a document type also sets has_document and finish to 1, so document 2 sends
     * has_qds=0, has_document=1, document_type=2, finish=1.
     */
    public static Registration22Task postDocumentType(int document, Response callback) {
        return new Registration22Task(0, 1, 1, document, true, callback);
    }

    /**
     * A documentType of 0 is not below zero, so this request includes document_type=0 along with
     * finish=1.
     */
    public static Registration22Task goToPostOffice(Response callback){
        return new Registration22Task(0,0,1,0,true, callback);
    }

    private Registration22Task(int hasQDS, int hasDocument, int finish, int documentType,
                               boolean isPost, Response callback) {
        super(22, isPost, callback);
        this.hasQDS = hasQDS;
        this.hasDocument = hasDocument;
        this.finish = finish;
        this.documentType = documentType;
    }

    @Override
    protected void onPostExecute(String result) {
        if (isPost) {
            super.onPostExecute(result);
        } else {
            try {
                JSONObject json = new JSONObject(result);
                callback.onQDS(json.getBoolean("has_qds"));
            } catch (Exception e) {
                // A missing key or invalid JSON reports false.
                callback.onQDS(false);
            }
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // GET tasks send no body.
        if(!isPost) return null;
        Timber.d("Send registration request: has_qds %d, has_document %d, document_type %d, finish %d", hasQDS, hasDocument, documentType, finish);
        // postQdsSelection and postHasDocument pass -1, so for example postHasDocument(1) sends
        // only has_qds=0, has_document=1 and finish=0.
        if (documentType < 0)
            return new BodyItem[]{
                    new BodyItem("has_qds", Integer.toString(hasQDS)),
                    new BodyItem("has_document", Integer.toString(hasDocument)),
                    new BodyItem("finish", Integer.toString(finish))};
        return new BodyItem[]{
                new BodyItem("has_qds", Integer.toString(hasQDS)),
                new BodyItem("has_document", Integer.toString(hasDocument)),
                new BodyItem("document_type", Integer.toString(documentType)),
                new BodyItem("finish", Integer.toString(finish))};
    }

    public interface Response extends RegistrationTask.Response {
        public void onQDS(boolean hasQDS);
    }
}
