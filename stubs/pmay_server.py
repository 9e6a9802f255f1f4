#!/usr/bin/env python3
"""Stand-in for the housing scheme's server, which can't be had here: a small working replacement
that keeps beneficiaries and uploaded files in memory and speaks the app's protocol.

    python3 stubs/pmay_server.py PORT        (listens on 127.0.0.1:PORT)

Requests must carry Authorization "Basic " + the app's token (401 otherwise). The app sends
`bendata` as Base64 with each digit and letter shifted one place forward and reads verifyMobileNo's
{"data":"..."} by shifting forward before Base64-decoding, so this server shifts back both ways.
The process steps come from pmay_process.json, their pictures from the step-N.png files beside it.
"""
import base64
import email.parser
import email.policy
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

TOKEN = "Z2V0YXBpdXNlckB1c2VycG1heTpnZXRhcGlwYXNzQHVzZXJfcG1heQ=="
PROCESS_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "pmay_process.json")
TYPES = {".jpg": "image/jpeg", ".png": "image/png", ".mp4": "video/mp4"}

beneficiaries = {}  # benId -> record
uploads = {}        # file name -> bytes
lock = threading.Lock()


def shift_back(text):
    out = []
    for c in text:
        for first, size in (("0", 10), ("A", 26), ("a", 26)):
            if first <= c < chr(ord(first) + size):
                c = chr(ord(first) + (ord(c) - ord(first) - 1) % size)
                break
        out.append(c)
    return "".join(out)


def decode_bendata(bendata):
    text = base64.b64decode("".join(shift_back(bendata).split())).decode("utf-8")
    return json.loads("{" + text.replace('"#,#"', '","') + "}")


def encode_reply(reply):
    return '{"data":"' + shift_back(base64.b64encode(json.dumps(reply).encode("utf-8")).decode("ascii")) + '"}'


class Handler(BaseHTTPRequestHandler):

    def reply(self, code, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def authorized(self):
        if self.headers.get("Authorization") == "Basic " + TOKEN:
            return True
        self.reply(401, json.dumps({"status": "0", "message": "Unauthorized"}))
        return False

    def url_of(self, name):
        return "http://%s/uploads/%s" % (self.headers.get("Host"), name)

    def form(self, body):
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + self.headers.get("Content-Type", "").encode() + b"\r\n\r\n" + body)
        return {part.get_param("name", header="content-disposition"): part.get_payload(decode=True)
                for part in message.iter_parts()} if message.is_multipart() else {}

    def do_GET(self):
        if self.path.startswith("/uploads/"):
            name = self.path[len("/uploads/"):]
            if name in uploads:
                return self.reply(200, uploads[name], TYPES.get(os.path.splitext(name)[1], "application/octet-stream"))
            return self.reply(404, json.dumps({"status": "0", "message": "No such file"}))
        if self.path != "/api/pmayprocess":
            return self.reply(404, json.dumps({"status": "0", "message": "Not found"}))
        if self.authorized():
            with open(PROCESS_FILE, encoding="utf-8") as f:
                steps = json.load(f)
            for step in steps:
                step["doc_url"] = self.url_of(step["doc_url"])
            self.reply(200, json.dumps({"status": "1", "Pmayprocesses": steps}))

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        routes = {"/api/addBenWithNonCLSS": self.register, "/api/addBenWithCLSS": self.register,
                  "/api/verifyMobileNo": self.verify, "/api/addBeneficieryDataHouse": self.photos,
                  "/api/addBeneficieryDataSelfie": self.photos, "/api/addBeneficieryDataVideo": self.video}
        if self.path not in routes:
            return self.reply(404, json.dumps({"status": "0", "message": "Not found"}))
        if self.authorized():
            with lock:
                self.reply(200, routes[self.path](body))

    def register(self, body):
        data = decode_bendata(self.form(body).get("bendata", b"").decode("ascii"))
        mobile, code = data.get("mobile_no", ""), data.get("Beneficiary_Code", "")
        if not mobile or not code:
            return json.dumps({"status": "0", "message": "Mobile number and beneficiary code are required"})
        if any(b["mobile_no"] == mobile for b in beneficiaries.values()):
            return json.dumps({"status": "0", "message": "Mobile number already registered"})
        ben_id = str(len(beneficiaries) + 1)
        beneficiaries[ben_id] = {
            "mobile_no": mobile,
            "dataset": {"benId": ben_id, "beneficiary_code": code,
                        "Component_code": data.get("MissionComp_Code", ""),
                        "project_name": data.get("Project_Name", ""), "state_code": data.get("State_Code", ""),
                        "beneficiary_name": data.get("Name", ""), "annexure_id": data.get("Annexure_ID", "")},
            "house_image_data": {"house_image_1_status": "0", "house_image_1_path": "",
                                 "house_image_2_status": "0", "house_image_2_path": ""},
            "selfie_image_data": {"selfie_image_1_status": "0", "selfie_image_1_path": "",
                                  "selfie_image_2_status": "0", "selfie_image_2_path": ""},
            "video_data": {"video_status": "0", "video_path": ""}}
        return json.dumps({"status": "1", "message": "Beneficiary registered", "ben_id": ben_id})

    def verify(self, body):
        data = json.loads(body or b"{}")
        for ben in beneficiaries.values():
            if ben["mobile_no"] == data.get("mobile_no") and ben["dataset"]["state_code"] == data.get("state_code"):
                reply = {"status": "1"}
                reply.update((key, value) for key, value in ben.items() if key != "mobile_no")
                return encode_reply(reply)
        return encode_reply({"status": "0", "message": "Mobile number not registered"})

    def photos(self, body):
        data = json.loads(body or b"{}")
        kind = "house" if self.path.endswith("House") else "selfie"
        ben = beneficiaries.get(data.get("benId"))
        if ben is None:
            return json.dumps({"status": "0", "message": "Unknown beneficiary"})
        images = [data.get("%sImage_%d" % (kind, n), "") for n in (1, 2)]
        if any(image in ("", "no") for image in images):
            return json.dumps({"status": "0", "message": "Both photos are required"})
        for n, image in enumerate(images, 1):
            name = "%s_%s_%d.jpg" % (kind, ben["dataset"]["benId"], n)
            uploads[name] = base64.b64decode("".join(image.split()))
            ben[kind + "_image_data"]["%s_image_%d_status" % (kind, n)] = "1"
            ben[kind + "_image_data"]["%s_image_%d_path" % (kind, n)] = self.url_of(name)
        return json.dumps({"status": "1", "message": "Photos uploaded"})

    def video(self, body):
        fields = self.form(body)
        ben = beneficiaries.get((fields.get("benId") or b"").decode("utf-8"))
        if ben is None:
            return json.dumps({"status": "0", "message": "Unknown beneficiary"})
        if not fields.get("video"):
            return json.dumps({"status": "0", "message": "The video is required"})
        name = "video_%s.mp4" % ben["dataset"]["benId"]
        uploads[name] = fields["video"]
        ben["video_data"] = {"video_status": "1", "video_path": self.url_of(name)}
        return json.dumps({"status": "1", "message": "Video uploaded"})


if __name__ == "__main__":
    with open(PROCESS_FILE, encoding="utf-8") as f:
        for step in json.load(f):  # each step's picture lies beside the data file
            with open(os.path.join(os.path.dirname(PROCESS_FILE), step["doc_url"]), "rb") as picture:
                uploads[step["doc_url"]] = picture.read()
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("Scheme server stand-in on http://127.0.0.1:%d/" % server.server_port, flush=True)
    server.serve_forever()
