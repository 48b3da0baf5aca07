package com.lornevex.AnimActivities.Service;

/**
 * The type of Applicationmainclass's player; nothing in the app creates one.
 */
public class Player {
}
