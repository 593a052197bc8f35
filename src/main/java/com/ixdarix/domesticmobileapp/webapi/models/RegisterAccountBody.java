package com.ixdarix.domesticmobileapp.webapi.models;

/**
 * The JSON the Web API takes or gives at its endpoint; the app reads none of its fields.
 */
public class RegisterAccountBody {
}
