/*
 * Wraps authentication and profile endpoints in suspend functions that each get a service from
 * createApiService and forward one call. Most methods use createApiService's defaults.
 * createProfile and updateUserProfile instead pass a Gson converter that serializes nulls and set
 * isRequiredUserToken = false, while getUserProfile passes true. Request objects are built here
 * from plain arguments, so callers only supply strings, ids and enums. No state is held between
 * calls, and every method calls createApiService anew.
 */
package com.velvetia.android.repository

import android.content.Context
import com.google.gson.GsonBuilder
import com.melleto.networkservice.model.Gender
import com.melleto.networkservice.model.Language
import com.melleto.networkservice.model.UserInfo
import com.melleto.networkservice.request.DeleteAccountRequest
import com.melleto.networkservice.request.ProfileCreateRequest
import com.melleto.networkservice.request.ProfileRequest
import com.melleto.networkservice.request.ResetPasswordEmailRequest
import com.melleto.networkservice.request.SignInRequest
import com.melleto.networkservice.request.SignInWithFacebookRequest
import com.melleto.networkservice.request.SignUpRequest
import com.melleto.networkservice.request.UserModificationRequest
import retrofit2.converter.gson.GsonConverterFactory

class AuthRepository(context: Context) : ApiRepository(context) {
    /**
     * All four credentials are nullable and passed by position. The trailing true is a fixed fifth
     * SignInRequest argument, the same on every sign-in.
     */
    suspend fun signIn(email: String?, password: String?, facebookToken: String?, googleSignInToken: String?) =
        createApiService().signIn(
            SignInRequest(
                email,
                password,
                facebookToken,
                googleSignInToken,
                true
            )
        )

    /**
     * Takes the same four nullable credentials as signIn, but SignUpRequest gets no fifth
     * argument.
     */
    suspend fun signUp(email: String?, password: String?, facebookToken: String?, googleSignInToken: String?) =
        createApiService().signUp(
            SignUpRequest(
                email,
                password,
                facebookToken,
                googleSignInToken
            )
        )

    suspend fun signOut() = createApiService().signOut()

    /**
     * offset is 0 when the caller omits it and is sent next to the token.
     */
    suspend fun signInWithFacebook(accessToken: String, offset: Int = 0) = createApiService().signInWithFacebook(
        SignInWithFacebookRequest(
            accessToken,
            offset
        )
    )

    suspend fun resetPasswordEmail(email: String) = createApiService().resetPasswordEmail(
        ResetPasswordEmailRequest(
            email
        )
    )

    suspend fun requestProfileList() = createApiService().requestProfileList()

    suspend fun requestProfile() = createApiService().requestProfile()

    suspend fun requestAvatarList() = createApiService().requestAvatarList()

    /**
     * Uses a converter built with GsonBuilder().serializeNulls() and passes isRequiredUserToken = false
     * explicitly, where getUserProfile passes true.
     */
    suspend fun createProfile(request: ProfileCreateRequest) = createApiService(
        converterFactory = GsonConverterFactory.create(
            GsonBuilder().serializeNulls().create()
        ),
        isRequiredUserToken = false
    ).createProfile(request)

    /**
     * Only the email field of UserModificationRequest is named, so its other fields keep their
     * defaults.
     */
    suspend fun addEmail(email: String) = createApiService().addEmail(
        UserModificationRequest(
            email = email
        )
    )

    /**
     * An empty reason is sent as null, so deleteAccount("") builds DeleteAccountRequest(null),
     * while deleteAccount("moved") sends "moved". A blank " " is not empty and goes through
     * unchanged.
     */
    suspend fun deleteAccount(reason: String) = createApiService().deleteAccount(
        DeleteAccountRequest(if (reason.isEmpty()) null else reason)
    )

    /**
     * Shares createProfile's converter and token setting. receiveEmail is sent as
     * receiveMarketing inside UserInfo.
     */
    suspend fun updateUserProfile(
        gender: Gender?,
        birthday: String?,
        language: Language,
        receiveEmail: Boolean
    ) = createApiService(
        converterFactory = GsonConverterFactory.create(
            GsonBuilder().serializeNulls().create()
        ),
        isRequiredUserToken = false
    ).updateUserProfile(
        ProfileRequest(
            userinfo = UserInfo(
                gender = gender,
                birthday = birthday,
                language = language,
                isReceiveMail = receiveEmail
            )
        )
    )

    /**
     * Keeps the default converter, unlike the two serializeNulls methods above, and asks for the
     * user token.
     */
    suspend fun getUserProfile() = createApiService(
        isRequiredUserToken = true
    ).getUserProfile()

    /**
     * profileId travels as its own argument beside the request, while createProfile sends the
     * request alone.
     */
    suspend fun updateProfile(profileId: Int, request: ProfileCreateRequest) =
        createApiService().updateProfile(
            profileId, request
        )

    suspend fun deleteProfile(profileId: Int) = createApiService().deleteProfile(
        profileId
    )

    suspend fun profileSignIn(
        id: Int
    ) = createApiService().profileSignIn(
        id
    )

    /**
     * The email goes to the service bare, without a request object.
     */
    suspend fun requestRegistrationStatus(email: String) = createApiService().requestRegistrationStatus(
        email
    )
}
