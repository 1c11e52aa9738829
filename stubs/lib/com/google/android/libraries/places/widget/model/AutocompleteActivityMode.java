// Stand-in for the Places SDK, which no registry serves in a usable version: how the autocomplete screen opens (this one is always full screen).
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { FULLSCREEN, OVERLAY }
