package com.melsadex.join.homed.crypto;

/** The password hashing under this package's name; see util2.PasswordHasher. */
public class PasswordHasher extends com.melsadex.join.homed.util2.PasswordHasher {
}
