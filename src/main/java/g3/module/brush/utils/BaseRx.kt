package g3.module.brush.utils

typealias BaseRx = g3.module.homecropactivity.utils.BaseRx
