package com.velvetia.android.repository

import android.content.Context
import com.melleto.networkservice.request.ContactUsRequest

class ContactUsRepository(context: Context) : ApiRepository(context) {

    /**
     * subject is sent as the request's title. Named arguments keep the mapping correct despite the
     * different parameter order.
     */
    suspend fun submitContactUs2(name: String,
                                 email: String,
                                 subject: String,
                                 phone: String,
                                 message: String) =
            createApiService().submitContactUs(ContactUsRequest(
                    name = name,
                    email = email,
                    phone = phone,
                    title = subject,
                    message = message
            ))

}
