// Stand-in for the User Messaging Platform SDK (not served by the registries here): only the members the game calls.
package com.google.android.ump;

public class FormError
{
}
