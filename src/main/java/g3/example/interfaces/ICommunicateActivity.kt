/*
 * Two-way link in which pages push tapped items up to the activity and pull the current data from
 * it.
 */
package g3.example.interfaces

import g3.example.enums.Redirect

interface ICommunicateActivity {
    fun onPassDataToActivity(redirect: Redirect, data: Any, position: Int)

    fun getDataFromActivity(): Any
}
