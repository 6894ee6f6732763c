package g3.module.backgroundchanger.ui

import g3.module.backgroundchanger.reskin.BGChangeActivityV2

/** The background changer without ad slots or a video callback. */
class BackgroundChangerActivity : BGChangeActivityV2()
