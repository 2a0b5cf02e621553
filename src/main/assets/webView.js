// Page helper that the web screens inject after each page: WebViewComponent moves a reused page
// to another path of the portal through window.wa_location.
window.wa_location = function (path) {
    window.location.assign(path);
};
