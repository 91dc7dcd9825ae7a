/*
 * Declares the HTTP endpoints of the payment backend as Retrofit calls, implemented by creating
 * this interface on the instance from ApiClient, which supplies the base URL, timeouts and Gson
 * converter. Most calls take a header map that Retrofit adds as request headers. The registration,
 * login, OTP and PIN-recovery calls, getCheck and getUpdate send no headers. Bill payments such as
 * PLN, PDAM or BPJS use a pair of calls: an inquery call with idpel and type, then a payment call
 * with trxid, type and pin. Most calls return the raw ResponseBody for the caller to parse, while
 * history, cashlog, point history and laporan are mapped by Gson into model classes.
 */
package com.renrerix.otobayar.api;

import com.renrerix.otobayar.model.HistoryModel;
import com.renrerix.otobayar.model.HistoryPoinModel;
import com.renrerix.otobayar.model.LaporanModel;
import com.renrerix.otobayar.model.MutasiModel;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

// Profile
//user
    @POST("api/v1/profile")
    Call<ResponseBody> getProfile(@HeaderMap Map<String, String> headers);

    /**
     * The token is sent as the single form field fcmToken, together with the headers.
     */
    @FormUrlEncoded
    @POST("api/v1/updateTokenFCM")
    Call<ResponseBody> getFCMUpdate(@HeaderMap Map<String, String> headers, @Field("fcmToken") String fcmToken);

    /**
     * No body parameter is declared, so Retrofit sends this POST with an empty body and only the
     * headers.
     */
    @POST("api/v1/logout")
    Call<ResponseBody> getLogout(@HeaderMap Map<String, String> headers);

    /**
     * All four query values are strings, and Retrofit leaves out any query that is null, so a
     * caller can skip a filter by passing null; the response is mapped into MutasiModel.
     */
    @GET("api/v1/cashlog")
    Call<MutasiModel> getCashlog(@HeaderMap Map<String, String> headers,@Query("start") String start,@Query("end") String end, @Query("search") String search, @Query("page") String page);

    /**
     * Uses the same start, end and page paging as getCashlog but has no search term; results are
     * mapped into HistoryPoinModel.
     */
    @GET("api/v1/historyPoin")
    Call<HistoryPoinModel> getHistoryPoin(@HeaderMap Map<String, String> headers,@Query("start") String start,@Query("end") String end, @Query("page") String page);

    /**
     * Takes no headers; the Java parameter pin is sent under the field name new_pin, next to
     * phone, otp and token.
     */
    @FormUrlEncoded
    @POST("api/v1/forgetPIN")
    Call<ResponseBody> getForgetPIN(@Field("phone") String phone, @Field("otp") String otp, @Field("new_pin") String pin, @Field("token") String token);

    /**
     * The Java names differ from the wire names: oldpin goes out as old_pin and pin as new_pin.
     */
    @FormUrlEncoded
    @POST("api/v1/changePIN")
    Call<ResponseBody> getChangePIN(@HeaderMap Map<String, String> headers, @Field("old_pin") String oldpin, @Field("new_pin") String pin);

    @FormUrlEncoded
    @POST("api/v1/setPINTransaction")
    Call<ResponseBody> getSetPINTransaksi(@HeaderMap Map<String, String> headers,@Field("status") String status, @Field("pin") String pin);
    
    @GET("api/v1/listNotification")
    Call<ResponseBody> getListNotification(@HeaderMap Map<String, String> headers);
    
    /**
     * Unlike the GET lists nearby, this topup history uses a POST with no body, so only the
     * headers are sent.
     */
    @POST("api/v1/historyTopup")
    Call<ResponseBody> getListTopup(@HeaderMap Map<String, String> headers);

    /**
     * Only headers are sent and no id, so the request names no particular notification.
     */
    @POST("api/v1/deleteNotification")
    Call<ResponseBody> getDeleteNotification(@HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("api/v1/updateNotification")
    Call<ResponseBody> getUpdateNotification(@HeaderMap Map<String, String> headers, @Field("value") String value);

    /**
     * code and amount travel as strings, so any number formatting is the caller's job.
     */
    @FormUrlEncoded
    @POST("api/v1/topup")
    Call<ResponseBody> getTopup(@HeaderMap Map<String, String> headers, @Field("code") String code, @Field("amount") String amount);

    @GET("api/v1/listPayment")
    Call<ResponseBody> getListPayment(@HeaderMap Map<String, String> headers);

    /**
     * external_id is a query parameter here, and getDeleteTopup below uses the same key over GET.
     */
    @GET("api/v1/detailTopup")
    Call<ResponseBody> getDetailTopup(@HeaderMap Map<String, String> headers, @Query("external_id") String external_id);

    @GET("api/v1/deleteTopup")
    Call<ResponseBody> getDeleteTopup(@HeaderMap Map<String, String> headers, @Query("external_id") String external_id);

    @GET("api/v1/getHadiah")
    Call<ResponseBody> getHadiah(@HeaderMap Map<String, String> headers);

    /**
     * The list calls from here to getListTelkom take only headers and return raw response bodies
     * for the caller to parse.
     */
    @GET("api/v1/emoney/list")
    Call<ResponseBody> getListEmoney(@HeaderMap Map<String, String> headers);

    @GET("api/v1/ewallet/list")
    Call<ResponseBody> getListEwallet(@HeaderMap Map<String, String> headers);

    @GET("api/v1/pdam/list")
    Call<ResponseBody> getListPDAM(@HeaderMap Map<String, String> headers);

    @GET("api/v1/pbb/list")
    Call<ResponseBody> getListPBB(@HeaderMap Map<String, String> headers);

    @GET("api/v1/pln/price")
    Call<ResponseBody> getListHargaPLNPrepaid(@HeaderMap Map<String, String> headers);

    @GET("api/v1/tvkabel/list")
    Call<ResponseBody> getListTVKabel(@HeaderMap Map<String, String> headers);

    @GET("api/v1/vouchergame/list")
    Call<ResponseBody> getListVoucherGame(@HeaderMap Map<String, String> headers);

    @GET("api/v1/vouchertv/list")
    Call<ResponseBody> getListVoucherTV(@HeaderMap Map<String, String> headers);

    @GET("api/v1/pascabayar/list")
    Call<ResponseBody> getListPascabayar(@HeaderMap Map<String, String> headers);

    @GET("api/v1/paketdata/list")
    Call<ResponseBody> getListPaketData(@HeaderMap Map<String, String> headers);

    @GET("api/v1/telkom/list")
    Call<ResponseBody> getListTelkom(@HeaderMap Map<String, String> headers);

    /**
     * The price lookups differ in method: emoney and ewallet POST the code as a form field,
     * vouchergame GETs it as a query, and wifi and byu send no code at all.
     */
    @FormUrlEncoded
    @POST("api/v1/emoney/price")
    Call<ResponseBody> getPriceEmoneyByCode(@HeaderMap Map<String, String> headers, @Field("code") String code);

    @FormUrlEncoded
    @POST("api/v1/ewallet/price")
    Call<ResponseBody> getPriceEwalletByCode(@HeaderMap Map<String, String> headers, @Field("code") String code);

    @GET("api/v1/vouchergame/price")
    Call<ResponseBody> getPriceVoucherGame(@HeaderMap Map<String, String> headers, @Query("code") String code);

    @GET("api/v1/wifi/price")
    Call<ResponseBody> getPriceWifi(@HeaderMap Map<String, String> headers);

    @GET("api/v1/byu/price")
    Call<ResponseBody> getPriceByU(@HeaderMap Map<String, String> headers);

    // History
    @GET("api/v1/history")
    Call<HistoryModel> getHistory(@HeaderMap Map<String, String> headers, @Query("start") String start, @Query("end") String end, @Query("search") String search, @Query("page") String page);

    /**
     * trxid is a query parameter here, while getPulsaUpdateStatus sends the same name as a form
     * field.
     */
    @GET("api/v1/detailTransaction")
    Call<ResponseBody> getDetailTransaction(@HeaderMap Map<String, String> headers, @Query("trxid") String trxid);

        // Laporan
        @GET("api/v1/laporan")
        Call<LaporanModel> getLaporan(@HeaderMap Map<String, String> headers, @Query("start") String start, @Query("end") String end, @Query("search") String search, @Query("page") String page);

    // POST for Update Status
        @FormUrlEncoded
        @POST("api/v1/pulsa/status")
        Call<ResponseBody> getPulsaUpdateStatus(@Field("trxid") String trxid, @HeaderMap Map<String, String> headers);

    // POST Inquery
        @FormUrlEncoded
        @POST("api/v1/pulsa/inquery")
        Call<ResponseBody> getPulsaInquery(@Field("phone") String phone, @Field("type") String type, @HeaderMap Map<String, String> headers);


    // POST Payment
    @FormUrlEncoded
    @POST("api/v1/pulsa/payment")
    Call<ResponseBody> getPulsaPayment(@Field("code") String code, @Field("phone") String phone,@Field("sell_price") String sell_price, @Field("pin") String pin, @HeaderMap Map<String, String> headers);

    /**
     * Needs no headers; the phone number is the only form field.
     */
    @FormUrlEncoded
    @POST("api/v1/check")
    Call<ResponseBody> getCheck(@Field("phone") String phone);
    
    /**
     * A plain GET with neither headers nor parameters.
     */
    @GET("api/v1/update")
    Call<ResponseBody> getUpdate();

    //PLNPREPAID
    @FormUrlEncoded
    @POST("api/v1/pln/inquery")
    Call<ResponseBody> getInqueryPLNPRE(@HeaderMap Map<String, String> headers, @Field("idpel") String idpel, @Field("type") String type, @Field("new") String pln_new, @Field("code") String code );

    /**
     * Shares the pln/payment path with getPaymentPLNPOST but also sends nominal and new; the
     * pln/inquery path is likewise shared by the prepaid and postpaid inquery calls.
     */
    @FormUrlEncoded
    @POST("api/v1/pln/payment")
    Call<ResponseBody> getPaymentPLNPRE(@HeaderMap Map<String, String> headers, @Field("trxid") String trxid, @Field("type") String type, @Field("nominal") String nominal, @Field("new") String pln_new, @Field("pin") String pin );

    // PLNPOSTPAID
    @FormUrlEncoded
    @POST("api/v1/pln/inquery")
    Call<ResponseBody> getInqueryPLNPOST(@HeaderMap Map<String, String> headers, @Field("idpel") String idpel, @Field("type") String type);

    /**
     * Sends only trxid, type and pin, so the prepaid fields nominal and new are left out of the
     * request rather than sent empty.
     */
    @FormUrlEncoded
    @POST("api/v1/pln/payment")
    Call<ResponseBody> getPaymentPLNPOST(@HeaderMap Map<String, String> headers, @Field("trxid") String trxid, @Field("type") String type,@Field("pin") String pin);

    //PDAM
    @FormUrlEncoded
    @POST("api/v1/pdam/inquery")
    Call<ResponseBody> getInqueryPDAM(@HeaderMap Map<String, String> headers, @Field("idpel") String idpel, @Field("type") String type);

    /**
     * The PDAM, TV cable, PBB, PGN, pascabayar, Telkom and BPJS payments all send the same three
     * fields, trxid, type and pin, each to its own path.
     */
    @FormUrlEncoded
    @POST("api/v1/pdam/payment")
    Call<ResponseBody> getPaymentPDAM(@HeaderMap Map<String, String> headers, @Field("trxid") String trxid, @Field("type") String type,@Field("pin") String pin);

    //TVKABEL
    @FormUrlEncoded
    @POST("api/v1/tvkabel/inquery")
    Call<ResponseBody> getInqueryTVKabel(@HeaderMap Map<String, String> headers, @Field("idpel") String idpel, @Field("type") String type);

    @FormUrlEncoded
    @POST("api/v1/tvkabel/payment")
    Call<ResponseBody> getPaymentTVKabel(@HeaderMap Map<String, String> headers, @Field("trxid") String trxid, @Field("type") String type,@Field("pin") String pin);

    //PBB
    @FormUrlEncoded
    @POST("api/v1/pbb/inquery")
    Call<ResponseBody> getInqueryPBB(@HeaderMap Map<String, String> headers, @Field("idpel") String idpel, @Field("type") String type);

    @FormUrlEncoded
    @POST("api/v1/pbb/payment")
    Call<ResponseBody> getPaymentPBB(@HeaderMap Map<String, String> headers, @Field("trxid") String trxid, @Field("type") String type,@Field("pin") String pin);

    //PGN
    @FormUrlEncoded
    @POST("api/v1/pgn/inquery")
    Call<ResponseBody> getInqueryPGN(@HeaderMap Map<String, String> headers, @Field("idpel") String idpel, @Field("type") String type);

    @FormUrlEncoded
    @POST("api/v1/pgn/payment")
    Call<ResponseBody> getPaymentPGN(@HeaderMap Map<String, String> headers, @Field("trxid") String trxid, @Field("type") String type,@Field("pin") String pin);

    //PASCABAYAR
    @FormUrlEncoded
    @POST("api/v1/pascabayar/inquery")
    Call<ResponseBody> getInqueryPascabayar(@HeaderMap Map<String, String> headers, @Field("idpel") String idpel, @Field("type") String type);

    @FormUrlEncoded
    @POST("api/v1/pascabayar/payment")
    Call<ResponseBody> getPaymentPascabayar(@HeaderMap Map<String, String> headers, @Field("trxid") String trxid, @Field("type") String type,@Field("pin") String pin);

    //TELKOM
    @FormUrlEncoded
    @POST("api/v1/telkom/inquery")
    Call<ResponseBody> getInqueryTelkom(@HeaderMap Map<String, String> headers, @Field("idpel") String idpel, @Field("type") String type);

    @FormUrlEncoded
    @POST("api/v1/telkom/payment")
    Call<ResponseBody> getPaymentTelkom(@HeaderMap Map<String, String> headers, @Field("trxid") String trxid, @Field("type") String type,@Field("pin") String pin);

    //BPJS
    @FormUrlEncoded
    @POST("api/v1/bpjs/inquery")
    Call<ResponseBody> getInqueryBPJS(@HeaderMap Map<String, String> headers, @Field("idpel") String idpel, @Field("type") String type);

    @FormUrlEncoded
    @POST("api/v1/bpjs/payment")
    Call<ResponseBody> getPaymentBPJS(@HeaderMap Map<String, String> headers, @Field("trxid") String trxid, @Field("type") String type,@Field("pin") String pin);

    //ROUTE AUTH
    @FormUrlEncoded
    @POST("api/v1/reset")
    Call<ResponseBody> getVerifyGoogle(@Field("phone") String phone,@Field("token") String token, @Field("type") String type );

    /**
     * Six form fields and no headers; each Java parameter name matches its field name, including
     * referral_by and sk.
     */
    @FormUrlEncoded
    @POST("api/v1/register")
    Call<ResponseBody> getRegisters(@Field("full_name") String full_name, @Field("phone") String phone, @Field("email") String email, @Field("pin") String pin, @Field("referral_by") String referral_by, @Field("sk") String sk);

    /**
     * phone, pin and otp go out together in one form body.
     */
    @FormUrlEncoded
    @POST("api/v1/login")
    Call<ResponseBody> getLogin(@Field("phone") String phone, @Field("pin") String pin, @Field("otp") String otp);

    /**
     * verifikasiOTPLogin and verifikasiOTP send the same phone and otp fields to different paths,
     * verifyUserLogin and verifyUser.
     */
    @FormUrlEncoded
    @POST("api/v1/verifyUserLogin")
    Call<ResponseBody> verifikasiOTPLogin(@Field("phone") String phone, @Field("otp") String otp);

    @FormUrlEncoded
    @POST("api/v1/verifyUser")
    Call<ResponseBody> verifikasiOTP(@Field("phone") String phone, @Field("otp") String otp);

    /**
     * active is sent as a string form field along with the headers.
     */
    @FormUrlEncoded
    @POST("api/v1/updateShowLater")
    Call<ResponseBody> getUpdateShowLater(@HeaderMap Map<String, String> headers, @Field("active") String active);
    
    /**
     * getSendOTP and sendOTPVerify carry the same phone and token fields but post to different
     * paths, sendOTP and sendOTPVerify.
     */
    @FormUrlEncoded
    @POST("api/v1/sendOTP")
    Call<ResponseBody> getSendOTP(@Field("phone") String phone,@Field("token") String token);

    @FormUrlEncoded
    @POST("api/v1/sendOTPVerify")
    Call<ResponseBody> sendOTPVerify(@Field("phone") String phone,@Field("token") String token);

    /**
     * Sends only phone and pin, with no headers.
     */
    @FormUrlEncoded
    @POST("api/v1/createPIN")
    Call<ResponseBody> createPIN(@Field("phone") String phone,@Field("pin") String pin);

}
