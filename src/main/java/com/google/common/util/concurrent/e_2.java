package com.google.common.util.concurrent;

/** Base of the project's future helpers in this package (see {@link d_2}). */
abstract class e_2 {
}
