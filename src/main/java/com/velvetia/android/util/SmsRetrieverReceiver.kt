/*
 * Receives one-time codes from SMS through the Play services SMS Retriever API and hands them to a
 * listener. startSmsRetriever must run first so the API sends the next matching message, or a
 * timeout, as a broadcast. onReceive turns that broadcast into onCodeReceived or onTimeout.
 * Results that arrive while listener is null are dropped.
 */
package com.velvetia.android.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsRetrieverReceiver : BroadcastReceiver() {

    private val tag = SmsRetrieverReceiver::class.java.simpleName

    var listener: SmsListener? = null

    fun startSmsRetriever(context: Context) {
        // Get an instance of SmsRetrieverClient, used to start listening for a matching SMS message.
        val client = SmsRetriever.getClient(context)

        // Starts SmsRetriever, which waits for ONE matching SMS message until timeout
        val task = client.startSmsRetriever()

        // Listen to success
        task.addOnSuccessListener {
            Logger.debug(tag, "startSMSRetrieverClient addOnSuccessListener")
        }

        // Listen to error
        task.addOnFailureListener {
            val throwMessage = "startSMSRetrieverClient addOnFailureListener"+ it.stackTrace
            // The failure is sent to Crashlytics both as a thrown message and as the report's
            // message key.
            Logger.error(tag, throwMessage, throwable = Throwable(throwMessage), report = Logger.buildReport(message = throwMessage))
        }
    }

    override fun onReceive(context: Context?, intent: Intent?){
        if (intent?.action == SmsRetriever.SMS_RETRIEVED_ACTION) {
            val extras = intent.extras
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status

            // Status codes other than success and timeout are ignored.
            when(status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    val message = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    // Takes the first run of four digits, so "Code 1234, ref 56789" yields "1234";
                    // a message without four digits in a row notifies no one.
                    val regex = "[0-9]{4}".toRegex()
                    val match = regex.find(message)
                    match?.value?.let {
                        listener?.onCodeReceived(it)
                    }
                }
                CommonStatusCodes.TIMEOUT -> {
                    listener?.onTimeout()
                }
            }
        }
    }

    interface SmsListener {
        fun onTimeout()
        fun onCodeReceived(code: String)
    }
}
