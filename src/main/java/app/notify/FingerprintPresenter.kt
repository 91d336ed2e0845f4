package app.notify

/** The name MainActivity calls FingerprintLoginPresenter by. */
typealias FingerprintPresenter = FingerprintLoginPresenter
