// Stand-in for the sign-in error that asks the user to consent again; the sign-in stand-in never
// raises it, but the workers catch it and hand its intent to the screen.
package com.google.api.client.googleapis.extensions.android.gms.auth

import android.content.Intent
import java.io.IOException

class UserRecoverableAuthIOException(val intent: Intent) : IOException()
