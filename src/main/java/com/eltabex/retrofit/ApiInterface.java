/*
 * Retrofit turns each method into a POST whose JSON answer Gson converts into the return type.
 * @FormUrlEncoded methods send a @FieldMap as URL-encoded fields, @Multipart methods send each
 * @PartMap entry as a part named by its key, and the others serialise one @Body object to JSON. A
 * Call sends nothing until it is enqueued or executed, for example with a ResponseResolver as its
 * callback.
 */
package com.eltabex.retrofit;

import com.eltabex.model.AddDealResponse;
import com.eltabex.model.EditProfileResponse;
import com.eltabex.model.FuguGetMessageParams;
import com.eltabex.model.FuguUploadImageResponse;
import com.eltabex.model.GetAgentsResponse;
import com.eltabex.model.GetConversationResponse;
import com.eltabex.model.GetMessageResponse;
import com.eltabex.model.TagsToChannel;
import com.eltabex.model.assigne_tag.AssignTagResponse;
import com.eltabex.model.create_tag.CreateTagResponse;
import com.eltabex.model.gettags.GetTagsResponse;
import com.eltabex.model.payment.EditPaymentRequest;
import com.eltabex.model.payment.GetPaymentLinks;
import com.eltabex.model.payment.PaymentModel;
import com.eltabex.model.payment.SavedPlanResponse;
import com.eltabex.model.user_details.UserDetailsResponse;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * The server's REST endpoints, each on the path its caller logs. Paths are relative to the base
 * URL of RestClient.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("api/conversation/sendMessage")
    Call<PaymentModel> sendReply(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/billing/startAgentPlan")
    Call<PaymentModel> uploadCardToken(@FieldMap Map<String, String> params);

    /**
     * Each value keeps its own media type on its part, text/plain or application/octet-stream as
     * MultipartParams sets them.
     */
    @Multipart
    @POST("api/agent/editInfo")
    Call<EditProfileResponse> editAgentInfo(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("api/conversation/markConversation")
    Call<GetConversationResponse> markConversation(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/agent/assignAgent")
    Call<GetConversationResponse> assignAgent(@FieldMap Map<String, String> params);

    /**
     * This v2 path takes TagsToChannel as one JSON body, while assignTags posts form fields to the
     * path without v2.
     */
    @POST("api/tags/v2/assignTagsToChannel")
    Call<CommonResponse> updateTagsToChannel(@Body TagsToChannel body);

    @FormUrlEncoded
    @POST("api/users/getUserDetails")
    Call<UserDetailsResponse> getUserDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/agent/getAgents")
    Call<GetAgentsResponse> getAgents(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/tags/getTags")
    Call<GetTagsResponse> getTags(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/tags/assignTagsToChannel")
    Call<AssignTagResponse> assignTags(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/tags/createTags")
    Call<CreateTagResponse> createTag(@FieldMap Map<String, String> params);

    /**
     * Both payment-link calls decode into SavedPlanResponse, so each answer carries the plan list
     * under data.
     */
    @POST("api/billing/getPaymentLinks")
    Call<SavedPlanResponse> getPaymentLinks(@Body GetPaymentLinks body);

    @POST("api/billing/editPaymentLinks")
    Call<SavedPlanResponse> editPaymentLinks(@Body EditPaymentRequest body);

    @FormUrlEncoded
    @POST("api/conversation/v2/getConversations")
    Call<GetConversationResponse> getConversation(@FieldMap Map<String, String> params);

    @POST("api/conversation/getMessages")
    Call<GetMessageResponse> getMessages(@Body FuguGetMessageParams body);

    /**
     * For the server to get a file name, a file part's key must come from MultipartParams.addFile.
     */
    @Multipart
    @POST("api/conversation/uploadFile")
    Call<FuguUploadImageResponse> uploadFile(@PartMap Map<String, RequestBody> params);

    /**
     * Answered with the bare CommonResponse, so success has only statusCode and message to read;
     * editUserDetails and updateTagsToChannel are the same.
     */
    @FormUrlEncoded
    @POST("api/logs/sendError")
    Call<CommonResponse> sendError(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/deal/addDeal")
    Call<AddDealResponse> addDeal(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/users/editUserDetails")
    Call<CommonResponse> editUserDetails(@FieldMap Map<String, String> params);
}
