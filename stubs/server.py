#!/usr/bin/env python3
"""A small replacement of the app's backend: the nine .aspx endpoints of ApiEndPoint
(src/main/java/com/mellator/popinapp/data/remote/ApiEndPoint.java), for running and trying the app here.

Run from the project root:  python3 stubs/server.py [--port N]    (listens on 127.0.0.1, default port 8090)

Users and their data come from stubs/seed.json and are kept in memory; sign-ups are added in
memory only. Paths in the seed ("/images/event1.png") are answered as absolute URLs built from
the request's Host header. The server also serves /images/<name>.png from stubs/images/ and a
tiny placeholder body for /videos/<name>.mp4.
"""
import argparse
import json
import os
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "seed.json")) as f:
    USERS = json.load(f)["users"]
URL_FIELDS = ("Image", "ImageUrl", "VideoUrl", "ThumbnailUrl", "SplashImage")
DEFAULT_SPLASH = "/images/splash.png"
signup_lock = threading.Lock()


class BadRequest(Exception):
    pass


def number(query, name):
    try:
        return int(query[name])
    except (KeyError, ValueError):
        raise BadRequest("missing or bad number: " + name)


def pick(item, *fields):
    return {field: item[field] for field in fields}


def login(q):
    for user in USERS:
        if user["MobileNo"] == q.get("Mobile1") and user["LoginId"] == q.get("User_Key"):
            return {"Users": [pick(user, "UserId", "UserName", "SplashImage")]}
    return {"Users": None}


def sign_up(q):
    mobile, login_id = q.get("MobileNo", ""), q.get("LoginId", "")
    if not mobile or not login_id:
        return {"status": "Mobile no and login id are required"}
    with signup_lock:
        if any(user["MobileNo"] == mobile for user in USERS):
            return {"status": "Mobile no already registered"}
        USERS.append({
            "UserId": max(user["UserId"] for user in USERS) + 1,
            "UserName": q.get("UserName", ""), "Userplace": q.get("Userplace", ""),
            "MobileNo": mobile, "EmailId": q.get("EmailId", ""), "LoginId": login_id,
            "Password": q.get("Password", ""), "SplashImage": DEFAULT_SPLASH,
            "Events": [], "Invitations": [], "Guests": [], "FamilyMembers": []})
    return {"status": "success"}


def sub_events(user, event_id):
    return [dict(pick(sub, "category_id", "name", "Image"), UserId=user["UserId"])
            for event in user["Events"] if event["Id"] == event_id for sub in event["SubEvents"]]


def sub_event(user, sub_id):
    for event in user["Events"]:
        for sub in event["SubEvents"]:
            if sub["category_id"] == sub_id:
                return sub
    return {"Photos": [], "Videos": []}


# path: (list key, user id query name, second number query name or None, answer(user, second number))
ROUTES = {
    "/EventCategoryApi.aspx": ("Events", "UserId", None,
                               lambda user, _: [pick(e, "Id", "name", "Image") for e in user["Events"]]),
    "/SubCategoryApi.aspx": ("SubEvents", "UserId", "CatId", sub_events),
    "/invitationapi.aspx": ("Invitations", "userid", None, lambda user, _: user["Invitations"]),
    "/GuestListApi.aspx": ("Guests", "UserId", None, lambda user, _: user["Guests"]),
    "/PhotoGallaryApi.aspx": ("Images", "UserId", "SubCategoryId", lambda user, sid: sub_event(user, sid)["Photos"]),
    "/VideoGallaryApi.aspx": ("Videos", "UserId", "SubCategoryId", lambda user, sid: sub_event(user, sid)["Videos"]),
    "/FamilyApi.aspx": ("FamilyMembers", "UserId", None, lambda user, _: user["FamilyMembers"]),
}


def absolute(value, base):
    """Copies value, turning the seed's URL paths into absolute URLs on base."""
    if isinstance(value, list):
        return [absolute(v, base) for v in value]
    if isinstance(value, dict):
        return {k: base + v if k in URL_FIELDS and isinstance(v, str) and v.startswith("/") else absolute(v, base)
                for k, v in value.items()}
    return value


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        parts = urlsplit(self.path)
        path = parts.path
        q = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        if path.startswith("/images/") or path.startswith("/videos/"):
            return self.serve_file(path)
        try:
            if path == "/MobileNoApi.aspx":
                body = login(q)
            elif path == "/usersignupapi.aspx":
                body = sign_up(q)
            elif path in ROUTES:
                key, user_param, second_param, answer = ROUTES[path]
                user_id = number(q, user_param)
                second = number(q, second_param) if second_param else None
                user = next((u for u in USERS if u["UserId"] == user_id), None)
                body = {key: answer(user, second) if user else []}
            else:
                return self.send_error(404)
        except BadRequest as e:
            return self.send_error(400, str(e))
        base = "http://" + self.headers.get("Host", "%s:%d" % self.server.server_address)
        self.send(200, "application/json", json.dumps(absolute(body, base)).encode())

    def serve_file(self, path):
        folder, name = path[1:].split("/", 1) if path.count("/") == 2 else ("", "")
        file = os.path.join(HERE, "images", name)
        if folder == "images" and name.endswith(".png") and os.path.isfile(file):
            with open(file, "rb") as f:
                return self.send(200, "image/png", f.read())
        if folder == "videos" and name.endswith(".mp4") and name != ".mp4":
            return self.send(200, "video/mp4", b"placeholder video\n")
        self.send_error(404)

    def send(self, status, content_type, data):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description="Small replacement of the app's backend.")
    parser.add_argument("--port", type=int, default=8090)
    port = parser.parse_args().port
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("Serving the app's backend on http://127.0.0.1:%d/" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
