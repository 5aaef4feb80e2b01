package com.velvetia.android.repository

import android.content.Context
import com.melleto.networkservice.request.ContactUsRequest

class ContactUsRepository(context: Context) : ApiRepository(context) {

    /**
     * subject is sent as the request's subject. Named arguments keep the mapping correct despite the
     * different parameter order.
     */
    suspend fun submitContactUs(name: String,
                                 email: String,
                                 subject: String,
                                 description: String,
                                 preferredLanguage: String) =
            createApiService().submitContactUs(ContactUsRequest(
                    name = name,
                    email = email,
                    subject = subject,
                    description = description,
                    preferredLanguage = preferredLanguage
            ))

}
