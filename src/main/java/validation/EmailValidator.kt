package validation

/** The login form's e-mail check (LoginViewModel is given one; it checks nothing yet). */
class EmailValidator
